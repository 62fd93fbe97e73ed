package it.cymeren.datamodel;

/**
 * The user's own contest data of batch.php (a=infoUser): his standing in the contest and his
 * profile names.
 */
public class ContestInfoUser {

    private Concorso concorso;
    private Profiledata profiledata;

    public Concorso getConcorso ()
    {
        return concorso;
    }

    public Profiledata getProfiledata ()
    {
        return profiledata;
    }

    /**
     * status is "unsubscribed" for a user not taking part yet; data and ora tell when the
     * position was last updated.
     */
    public static class Concorso {

        private String status;
        private Integer posizione;
        private String pt;
        private String data;
        private String ora;

        public String getStatus ()
        {
            return status;
        }

        public Integer getPosizione ()
        {
            return posizione;
        }

        public String getPt ()
        {
            return pt;
        }

        public String getData ()
        {
            return data;
        }

        public String getOra ()
        {
            return ora;
        }
    }

    public static class Profiledata {

        private String first_name;
        private String last_name;

        public String getFirst_name ()
        {
            return first_name;
        }

        public String getLast_name ()
        {
            return last_name;
        }
    }
}

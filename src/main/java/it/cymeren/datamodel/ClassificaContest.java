package it.cymeren.datamodel;

import java.util.List;

/**
 * The contest ranking of batch.php (a=getrank): when it was last updated and its rows, best first.
 */
public class ClassificaContest {

    private String lastupdate;
    private List<Classifica> classifica;

    public String getLastupdate ()
    {
        return lastupdate;
    }

    public List<Classifica> getClassifica ()
    {
        return classifica;
    }

    /**
     * One ranking row: the user's name and points, both as shown.
     */
    public static class Classifica {

        private String utente;
        private String pt;

        public String getUtente ()
        {
            return utente;
        }

        public String getPt ()
        {
            return pt;
        }
    }
}

package it.cymeren.datamodel;

/**
 * The contest info of batch.php (a=infocontest): whether a contest is on, its first and last day
 * (dd/MM/yyyy, as shown to the user) and its rules as HTML.
 */
public class InfoContest {

    private boolean status;
    private String start;
    private String end;
    private String regolamento;

    public boolean getStatus ()
    {
        return status;
    }

    public String getStart ()
    {
        return start;
    }

    public String getEnd ()
    {
        return end;
    }

    public String getRegolamento ()
    {
        return regolamento;
    }
}

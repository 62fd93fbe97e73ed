package it.cymeren.datamodel;

/**
 * One match of a matchday: the ids of the two teams (a at home, b away) and the result as shown.
 */
public class Match {

    private int a;
    private int b;
    private String result;

    public int getA ()
    {
        return a;
    }

    public int getB ()
    {
        return b;
    }

    public String getResult ()
    {
        return result;
    }
}

package it.cymeren.datamodel;

import java.util.List;

/**
 * One matchday of the fixtures: its number, whether it is the current one, its date and matches.
 */
public class Calendario {

    private int id;
    private boolean current;
    private String date;
    private List<Match> matchs;

    public int getId ()
    {
        return id;
    }

    public boolean getCurrent ()
    {
        return current;
    }

    public String getDate ()
    {
        return date;
    }

    public List<Match> getMatchs ()
    {
        return matchs;
    }
}

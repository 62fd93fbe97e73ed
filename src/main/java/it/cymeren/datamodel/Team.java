package it.cymeren.datamodel;

/**
 * A team of the fixtures: its id, name and logo URL.
 */
public class Team {

    private int id;
    private String title;
    private String image;

    public int getId ()
    {
        return id;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getImage ()
    {
        return image;
    }
}

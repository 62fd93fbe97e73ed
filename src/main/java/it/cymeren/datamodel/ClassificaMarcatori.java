package it.cymeren.datamodel;

/**
 * One row of the scorers table: the player, his team's logo URL and two detail columns.
 */
public class ClassificaMarcatori {

    private String name;
    private String logo;
    private String detail_0;
    private String detail_1;

    public String getName ()
    {
        return name;
    }

    public String getLogo ()
    {
        return logo;
    }

    public String getDetail_0 ()
    {
        return detail_0;
    }

    public String getDetail_1 ()
    {
        return detail_1;
    }
}

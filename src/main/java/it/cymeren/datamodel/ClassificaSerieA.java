package it.cymeren.datamodel;

/**
 * One row of the Serie A table. The first row of the answer holds the column titles in
 * detail_0..detail_7 instead of a team.
 */
public class ClassificaSerieA {

    private String team;
    private String logo;
    private String detail_0;
    private String detail_1;
    private String detail_2;
    private String detail_3;
    private String detail_4;
    private String detail_5;
    private String detail_6;
    private String detail_7;

    public String getTeam ()
    {
        return team;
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

    public String getDetail_2 ()
    {
        return detail_2;
    }

    public String getDetail_3 ()
    {
        return detail_3;
    }

    public String getDetail_4 ()
    {
        return detail_4;
    }

    public String getDetail_5 ()
    {
        return detail_5;
    }

    public String getDetail_6 ()
    {
        return detail_6;
    }

    public String getDetail_7 ()
    {
        return detail_7;
    }
}

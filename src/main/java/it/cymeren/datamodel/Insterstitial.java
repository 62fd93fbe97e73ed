package it.cymeren.datamodel;

/**
 * How many opened articles make up one interstitial cycle (the "hits" of the adex settings).
 */
public class Insterstitial {

    private Integer hits;

    public Integer getHits ()
    {
        return hits;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [hits = "+hits+"]";
    }
}

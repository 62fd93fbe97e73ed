package it.cymeren.datamodel;

/**
 * The adex section of the settings: only the interstitial, null until set. toString labels itself
 * ClassPojo, like the other settings sections.
 */
public class Adex {
    private Insterstitial insterstitial;

    public Insterstitial getInsterstitial ()
    {
        return insterstitial;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [insterstitial = "+insterstitial+"]";
    }
}

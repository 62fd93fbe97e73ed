package it.cymeren.datamodel;

/**
 * The smartclip interstitial: both values are kept as uninterpreted strings, like Preroll and
 * Preapp. toString prints the label ClassPojo.
 */
public class Interstitial {

    private String active;
    private String adcall;

    @Override
    public String toString()
    {
        return "ClassPojo [active = "+active+", adcall = "+adcall+"]";
    }
}

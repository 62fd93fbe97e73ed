/*
 * Groups three ad settings, Preroll, Interstitial and Preapp, as one object reached from Settings.
 * Each accessor stores or returns the reference as is, so a member that was never set is null and
 * callers must check it before reading its fields.
 */
package it.cymeren.datamodel;

public class Smartclip {
    private Preroll preroll;
    private Interstitial interstitial;
    private Preapp preapp;

    public Preroll getPreroll ()
    {
        return preroll;
    }

    public void setPreroll (Preroll preroll)
    {
        this.preroll = preroll;
    }

    public Interstitial getInterstitial ()
    {
        return interstitial;
    }

    public void setInterstitial (Interstitial interstitial)
    {
        this.interstitial = interstitial;
    }

    public Preapp getPreapp ()
    {
        return preapp;
    }

    public void setPreapp (Preapp preapp)
    {
        this.preapp = preapp;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [preroll = "+preroll+", interstitial = "+interstitial+", preapp = "+preapp+"]";
    }
}

/*
 * Groups the Smartclip and Adex configuration objects under one root with plain accessors;
 * toString prints both through their own toString under the ClassPojo label, and an unset member
 * prints as "null".
 */
package it.cymeren.datamodel;

public class Settings {
    private Smartclip smartclip;
    private Adex adex;

    public Smartclip getSmartclip ()
    {
        return smartclip;
    }

    public void setSmartclip (Smartclip smartclip)
    {
        this.smartclip = smartclip;
    }

    public Adex getAdex ()
    {
        return adex;
    }

    public void setAdex (Adex adex)
    {
        this.adex = adex;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [smartclip = "+smartclip+", adex = "+adex+"]";
    }
}

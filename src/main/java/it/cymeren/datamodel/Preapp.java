/*
 * Carries two strings, an active value and an ad call, with plain accessors; toString labels its
 * output ClassPojo, so its log line looks the same as one from Preroll.
 */
package it.cymeren.datamodel;

public class Preapp {

    private String active;
    private String adcall;

    public String getActive ()
    {
        return active;
    }

    public void setActive (String active)
    {
        this.active = active;
    }

    public String getAdcall ()
    {
        return adcall;
    }

    public void setAdcall (String adcall)
    {
        this.adcall = adcall;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [active = "+active+", adcall = "+adcall+"]";
    }
}

/*
 * Same shape as Preapp: two strings, active and adcall, stored and returned unchanged, and a
 * toString whose output is labeled ClassPojo rather than with this class's name.
 */
package it.cymeren.datamodel;

public class Preroll {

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

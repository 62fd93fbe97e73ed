/*
 * Keeps a score counter, several timestamps and an interval value behind plain accessors, with no
 * logic of its own: nothing here awards points or compares dates.
 */
package it.cymeren.datamodel;

import java.util.Date;

public class ScoreContest {
    /**
     * Starts at zero; setScore overwrites rather than adds, so callers must read, add and write
     * back to accumulate points.
     */
    private int score = 0;
    /**
     * Each Date field stays null until its setter is called, and the getter returns the stored
     * mutable Date itself, so changing the returned object changes this record.
     */
    private Date lastUpdate;
    private Date lastOpenedApp;
    private Date lastClassifica;
    private Date lastClassificaMarcatori;
    private Date lastCalendario;
    private Date lastFotogallery;
    private int _intervalToSend = 0;

    public int get_intervalToSend() {
        return _intervalToSend;
    }

    public void set_intervalToSend(int _intervalToSend) {
        this._intervalToSend = _intervalToSend;
    }

    public Date getLastCalendario() {
        return lastCalendario;
    }

    public void setLastCalendario(Date lastCalendario) {
        this.lastCalendario = lastCalendario;
    }

    public Date getLastClassifica() {
        return lastClassifica;
    }

    public void setLastClassifica(Date lastClassifica) {
        this.lastClassifica = lastClassifica;
    }

    public Date getLastClassificaMarcatori() {
        return lastClassificaMarcatori;
    }

    public void setLastClassificaMarcatori(Date lastClassificaMarcatori) {
        this.lastClassificaMarcatori = lastClassificaMarcatori;
    }

    public Date getLastFotogallery() {
        return lastFotogallery;
    }

    public void setLastFotogallery(Date lastFotogallery) {
        this.lastFotogallery = lastFotogallery;
    }

    public Date getLastOpenedApp() {
        return lastOpenedApp;
    }

    public void setLastOpenedApp(Date lastOpenedApp) {
        this.lastOpenedApp = lastOpenedApp;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Nine kinds of scoring event; the enum holds no point values, so what each one is worth is
     * decided outside this class.
     */
    public enum ScoreType {
        APERTURA_APP, LETT_NOTIZIA_10, LETT_NOTIZIA_30, LETT_NOTIZIA_VIDEO, LETT_NOTIZIA_FOTO, VIS_CLASSIFICA, VIS_CLASSIFICA_MARC, VIS_CALENDARIO, VIS_FOTOGALLERY
    }


}

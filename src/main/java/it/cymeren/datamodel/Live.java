/*
 * Holds one live match as three sections (details, score and commentary), each reached through its
 * own data object, so a reader walks getDetails().getData(), getScore().getData() or
 * getCommento().getData(). All match values are strings, kept as sent and exposed only by getters.
 * The one writable state is the set of range indexes in Data: the commentary list fills them after
 * the object is built, then reads them back to map a row to its part. Any section, or its data,
 * stays null when nothing filled it.
 */
package it.cymeren.datamodel;

import java.util.ArrayList;

/**
 * A live match as liveReader.php sends it: details (teams, line-ups, benches, stadium, referee,
 * date and time), score and commentary, each wrapped in a "data" object.
 */
public class Live {

    /**
     * Each getter below hands back the field as it is, so a caller must check for null before
     * going on to getData().
     */
    private Details details;
    private Score score;
    private Commento commento;

    public Details getDetails ()
    {
        return details;
    }

    public Score getScore ()
    {
        return score;
    }

    public Commento getCommento ()
    {
        return commento;
    }

    /**
     * Only a wrapper: the values sit in DetailsData, which stays null if the section carried none.
     */
    public static class Details {

        private DetailsData data;

        public DetailsData getData ()
        {
            return data;
        }
    }

    /**
     * Line-ups and benches are plain texts. data is the match day (yyyy-MM-dd), ora its time.
     */
    public static class DetailsData {

        /**
         * Team names are plain strings; nothing here links them to the Team ids used by the
         * fixtures.
         */
        private String homeTeam;
        private String visitTeam;
        private String formHomeTeam;
        private String formVisitTeam;
        /**
         * Benches are plain texts like the line-ups; any split into single players is left to the
         * reader.
         */
        private String panchinaHomeTeam;
        private String panchinaVisitTeam;
        private String stadio;
        private String arbitro;
        /**
         * Day and time stay separate strings and nothing here parses them, so a reader that needs
         * a moment must join and parse both itself, using the yyyy-MM-dd form for the day.
         */
        private String data;
        private String ora;

        public String getHomeTeam ()
        {
            return homeTeam;
        }

        public String getVisitTeam ()
        {
            return visitTeam;
        }

        public String getFormHomeTeam ()
        {
            return formHomeTeam;
        }

        public String getFormVisitTeam ()
        {
            return formVisitTeam;
        }

        public String getPanchinaHomeTeam ()
        {
            return panchinaHomeTeam;
        }

        public String getPanchinaVisitTeam ()
        {
            return panchinaVisitTeam;
        }

        public String getStadio ()
        {
            return stadio;
        }

        public String getArbitro ()
        {
            return arbitro;
        }

        public String getData ()
        {
            return data;
        }

        public String getOra ()
        {
            return ora;
        }
    }

    /**
     * Wrapper for the goals, the same way Details wraps its data.
     */
    public static class Score {

        private ScoreData data;

        public ScoreData getData ()
        {
            return data;
        }
    }

    public static class ScoreData {

        /**
         * Goals are strings, shown as sent; comparing or adding them needs parsing first, and
         * parsing fails on any value that is not a number.
         */
        private String goalHome;
        private String goalVisit;

        public String getGoalHome ()
        {
            return goalHome;
        }

        public String getGoalVisit ()
        {
            return goalVisit;
        }
    }

    /**
     * Wrapper for the commentary lists held in Data.
     */
    public static class Commento {

        private Data data;

        public Data getData ()
        {
            return data;
        }
    }

    /**
     * The commentary, one list per part of the match; a part not played yet is missing (null).
     * The start/end indexes are not part of the answer: the commentary list stores there the
     * range [start, end) each part takes among its rows.
     */
    public static class Data {

        /**
         * Each list is null until its part exists, so code that walks the parts must skip nulls
         * rather than treat them as empty lists.
         */
        private ArrayList<Evento> prepartita;
        private ArrayList<Evento> primotempo;
        private ArrayList<Evento> intervallo;
        private ArrayList<Evento> secondotempo;
        private ArrayList<Evento> fine;
        private ArrayList<Evento> extra1;
        private ArrayList<Evento> extra2;
        private ArrayList<Evento> rigori;

        /**
         * transient keeps these out of serialization, and they stay 0 until set. Example: with 3
         * rows before the match and 5 in the first half, the list stores prepartita as [0,3) and
         * primotempo as [3,8), so row 5 belongs to the first half because 3 <= 5 < 8.
         */
        private transient int prepartitaStart, prepartitaEnd;
        private transient int primotempoStart, primotempoEnd;
        private transient int intervalloStart, intervalloEnd;
        private transient int secondotempoStart, secondotempoEnd;
        private transient int fineStart, fineEnd;
        private transient int extra1Start, extra1End;
        private transient int extra2Start, extra2End;
        private transient int rigoriStart, rigoriEnd;

        public ArrayList<Evento> getPrepartita ()
        {
            return prepartita;
        }

        public ArrayList<Evento> getPrimotempo ()
        {
            return primotempo;
        }

        public ArrayList<Evento> getIntervallo ()
        {
            return intervallo;
        }

        public ArrayList<Evento> getSecondotempo ()
        {
            return secondotempo;
        }

        public ArrayList<Evento> getFine ()
        {
            return fine;
        }

        public ArrayList<Evento> getExtra1 ()
        {
            return extra1;
        }

        public ArrayList<Evento> getExtra2 ()
        {
            return extra2;
        }

        public ArrayList<Evento> getRigori ()
        {
            return rigori;
        }

        public int getPrepartitaStart ()
        {
            return prepartitaStart;
        }

        /**
         * The setters store the value without any check; keeping start not above end, and parts
         * from overlapping, is left to the caller.
         */
        public void setPrepartitaStart (int prepartitaStart)
        {
            this.prepartitaStart = prepartitaStart;
        }

        public int getPrepartitaEnd ()
        {
            return prepartitaEnd;
        }

        public void setPrepartitaEnd (int prepartitaEnd)
        {
            this.prepartitaEnd = prepartitaEnd;
        }

        public int getPrimotempoStart ()
        {
            return primotempoStart;
        }

        public void setPrimotempoStart (int primotempoStart)
        {
            this.primotempoStart = primotempoStart;
        }

        public int getPrimotempoEnd ()
        {
            return primotempoEnd;
        }

        public void setPrimotempoEnd (int primotempoEnd)
        {
            this.primotempoEnd = primotempoEnd;
        }

        public int getIntervalloStart ()
        {
            return intervalloStart;
        }

        public void setIntervalloStart (int intervalloStart)
        {
            this.intervalloStart = intervalloStart;
        }

        public int getIntervalloEnd ()
        {
            return intervalloEnd;
        }

        public void setIntervalloEnd (int intervalloEnd)
        {
            this.intervalloEnd = intervalloEnd;
        }

        public int getSecondotempoStart ()
        {
            return secondotempoStart;
        }

        public void setSecondotempoStart (int secondotempoStart)
        {
            this.secondotempoStart = secondotempoStart;
        }

        public int getSecondotempoEnd ()
        {
            return secondotempoEnd;
        }

        public void setSecondotempoEnd (int secondotempoEnd)
        {
            this.secondotempoEnd = secondotempoEnd;
        }

        public int getFineStart ()
        {
            return fineStart;
        }

        public void setFineStart (int fineStart)
        {
            this.fineStart = fineStart;
        }

        public int getFineEnd ()
        {
            return fineEnd;
        }

        public void setFineEnd (int fineEnd)
        {
            this.fineEnd = fineEnd;
        }

        public int getExtra1Start ()
        {
            return extra1Start;
        }

        public void setExtra1Start (int extra1Start)
        {
            this.extra1Start = extra1Start;
        }

        public int getExtra1End ()
        {
            return extra1End;
        }

        public void setExtra1End (int extra1End)
        {
            this.extra1End = extra1End;
        }

        public int getExtra2Start ()
        {
            return extra2Start;
        }

        public void setExtra2Start (int extra2Start)
        {
            this.extra2Start = extra2Start;
        }

        public int getExtra2End ()
        {
            return extra2End;
        }

        public void setExtra2End (int extra2End)
        {
            this.extra2End = extra2End;
        }

        public int getRigoriStart ()
        {
            return rigoriStart;
        }

        public void setRigoriStart (int rigoriStart)
        {
            this.rigoriStart = rigoriStart;
        }

        public int getRigoriEnd ()
        {
            return rigoriEnd;
        }

        public void setRigoriEnd (int rigoriEnd)
        {
            this.rigoriEnd = rigoriEnd;
        }
    }

    /**
     * One commentary entry: the text (HTML-escaped), and for the parts of play the minute and the
     * name of the event's drawable (e.g. "goal").
     */
    public static class Evento {

        /**
         * minuto is a string as shown, not a number; for rows outside the parts of play it and
         * icon may be null, so read them with a check.
         */
        private String minuto;
        private String testo;
        private String icon;

        public String getMinuto ()
        {
            return minuto;
        }

        public String getTesto ()
        {
            return testo;
        }

        public String getIcon ()
        {
            return icon;
        }
    }
}

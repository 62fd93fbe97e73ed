package it.cymeren.util;

import com.google.gson.Gson;

import it.cymeren.datamodel.InfoContest;
import it.cymeren.datamodel.ScoreContest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Contest points. The registered user, the last contest info and the points gathered so far are
 * kept as JSON in the preferences (PrefsUtil).
 */
public class ScoreUtil {

    private static final String TAG = ScoreUtil.class.getSimpleName();

    /**
     * Preference keys: the registered user's RegisterUserContest, the last InfoContest, the
     * user's name and the ScoreContest with the points.
     */
    public static final String USER_PREF_KEY = "userContest";
    public static final String CONTEST_INFO_KEY = "infoContest";
    public static final String USERNAME = "usernameContest";
    private static final String SCORE_KEY = "scoreContest";

    /**
     * Format of the contest's start and end days, as shown to the user.
     */
    private static final String CONTEST_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * A registered user is one whose data the preferences hold: his RegisterUserContest and his name.
     */
    public static boolean isUserRegistered() {
        return PrefsUtil.getString(USER_PREF_KEY, null) != null && PrefsUtil.getString(USERNAME, null) != null;
    }

    /**
     * True when today falls between the contest's first and last day, both included.
     */
    public static boolean isContestActive(InfoContest info) {
        if (info == null || info.getStart() == null || info.getEnd() == null)
            return false;
        SimpleDateFormat format = new SimpleDateFormat(CONTEST_DATE_FORMAT);
        format.setLenient(false);
        try {
            Date start = format.parse(info.getStart());
            Calendar end = Calendar.getInstance();
            end.setTime(format.parse(info.getEnd()));
            end.add(Calendar.DAY_OF_MONTH, 1);
            Date now = new Date();
            return !now.before(start) && now.before(end.getTime());
        } catch (ParseException e) {
            Logger.log(TAG, "[isContestActive] date del concorso non valide: " + info.getStart() + " - " + info.getEnd());
            return false;
        }
    }

    /**
     * Points count only for a registered user while the stored contest is on.
     */
    public static boolean isScoringEnabled() {
        if (!isUserRegistered())
            return false;
        String contest = PrefsUtil.getString(CONTEST_INFO_KEY, null);
        if (contest == null)
            return false;
        InfoContest info = new Gson().fromJson(contest, InfoContest.class);
        return info != null && info.getStatus() && isContestActive(info);
    }

    /**
     * Drops the stored contest that has ended and the points gathered for it.
     */
    public static void resetContest() {
        PrefsUtil.putString(CONTEST_INFO_KEY, null);
        PrefsUtil.putString(SCORE_KEY, null);
    }

    /**
     * The token that signs a user's request: MD5 (lowercase hex) of the Facebook id followed by
     * the time in milliseconds sent with it.
     */
    public static String buildToken(String fbid, long time) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((fbid + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 c'e' su ogni piattaforma Java
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the points while scoring is enabled. Opening the app and viewing the table, the
     * scorers, the fixtures or a gallery count once a day.
     */
    public static synchronized void addScore(int points, ScoreContest.ScoreType type) {
        if (!isScoringEnabled())
            return;

        String stored = PrefsUtil.getString(SCORE_KEY, null);
        ScoreContest score = stored == null ? null : new Gson().fromJson(stored, ScoreContest.class);
        if (score == null)
            score = new ScoreContest();

        Date now = new Date();
        switch (type) {
            case APERTURA_APP:
                if (isToday(score.getLastOpenedApp()))
                    return;
                score.setLastOpenedApp(now);
                break;
            case VIS_CLASSIFICA:
                if (isToday(score.getLastClassifica()))
                    return;
                score.setLastClassifica(now);
                break;
            case VIS_CLASSIFICA_MARC:
                if (isToday(score.getLastClassificaMarcatori()))
                    return;
                score.setLastClassificaMarcatori(now);
                break;
            case VIS_CALENDARIO:
                if (isToday(score.getLastCalendario()))
                    return;
                score.setLastCalendario(now);
                break;
            case VIS_FOTOGALLERY:
                if (isToday(score.getLastFotogallery()))
                    return;
                score.setLastFotogallery(now);
                break;
            default:
                break;
        }

        score.setScore(score.getScore() + points);
        score.setLastUpdate(now);
        PrefsUtil.putString(SCORE_KEY, new Gson().toJson(score));
        Logger.log(TAG, "[addScore] +" + points + " per " + type + ", punteggio: " + score.getScore());
    }

    private static boolean isToday(Date date) {
        if (date == null)
            return false;
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        return then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}

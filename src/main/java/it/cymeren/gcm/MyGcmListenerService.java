/*
 * Turns each incoming GCM message into a system notification plus an in-app broadcast.
 * onMessageReceived hands the message text and JSON extra to sendNotification, which parses the
 * extra as two payload types and routes either to a news screen through a rebuilt news reader URL
 * or, with no URL, to the live screen by news id. A counter persisted with PrefsUtil supplies one
 * id shared by the notification, its PendingIntent request code and the pushId extra.
 */
package it.cymeren.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import it.jalradex.android.LiveActivity;
import it.jalradex.android.NewsDetail;
import it.jalradex.android.R;
import it.cymeren.datamodel.PushExtra;
import it.cymeren.datamodel.PushLiveExtra;
import it.cymeren.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = MyGcmListenerService.class.getSimpleName();
    private AtomicInteger notificationCounter = new AtomicInteger();

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String message = bundle.getString("message");
        String extra = bundle.getString("extra");
        // number is only logged; routing depends on message and extra alone.
        String number = bundle.getString("number");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "Extra: " + extra);
        Log.d(TAG, "Number: " + number);

        try {
            // A message without an extra gets neither a notification nor a broadcast. The catch
            // only handles the checked exception that URLDecoder declares for its charset name.
            if (extra != null)
                sendNotification(message, extra);
            else
                Log.d(TAG, "Il campo Extra è nullo e quindi non mostro alcuna notifica");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a notification for the received GCM message and broadcasts it locally.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message, String extra) throws UnsupportedEncodingException {
        // The counter is read and advanced before any routing check, so a message later dropped
        // for lacking a URL or news id still consumes an id. Example: stored 4 gives lastId 5, 5
        // is saved, and 5 becomes notification id, request code and pushId.
        int notId = PrefsUtil.getInt("notification_id", 0);
        int lastId = notId + 1;
        PrefsUtil.putInt("notification_id", lastId);
        Intent intent;

        // Both types are filled from the same JSON text; Gson sets only the fields each type
        // declares, so one payload can carry a URL, a news id and a sound together.
        PushExtra data_extra = new Gson().fromJson(extra, PushExtra.class);
        PushLiveExtra liveExtra = new Gson().fromJson(extra, PushLiveExtra.class);


        // A non-empty URL takes precedence; only when it is missing or empty is the news id used
        // to open LiveActivity, and with neither the method returns before anything is shown.
        if (data_extra == null || data_extra.getUrl() == null || data_extra.getUrl().equals("")) {
            if (liveExtra != null && liveExtra.getNewsId() != null) {
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra(".idNews", liveExtra.getNewsId());
            } else {
                Log.d(TAG, "2 bis - l'url nella push è nullo quindi non mostro la notifica.");
                return;
            }
        } else {
            // The URL is percent-decoded before parsing and the built reader URL is decoded again
            // when stored; a null result means the URL did not match the news page pattern, so no
            // notification appears.
            String sUrl = buildNewsReaderUrl(URLDecoder.decode(data_extra.getUrl(), "UTF-8"));
            if (sUrl == null) {
                Log.d(TAG, "1 - errore nella costruzione del link corretto");
                return;
            } else {
                intent = new Intent(this, NewsDetail.class);
                intent.putExtra(".urlNews", URLDecoder.decode(sUrl, "UTF-8"));
            }
        }
        intent.putExtra(".pushId", notId + 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // a distinct request code per notification keeps each one's extras
        PendingIntent pendingIntent = PendingIntent.getActivity(this, lastId,
                intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Any sound value containing goal selects the bundled raw goal sound; otherwise, or when
        // the field is absent, the default notification sound plays.
        if (liveExtra != null && liveExtra.getSound() != null && liveExtra.getSound().contains("goal"))
            notificationBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/goal"));
        else
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(Color.parseColor("#303F9F"));
            notificationBuilder.setSmallIcon(R.drawable.app_icon_notifications);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // A new id per message posts a separate notification instead of replacing the previous
        // one.
        notificationManager.notify(lastId, notificationBuilder.build());

        // The broadcast repeats the same routing, so listeners get either .idNews or .urlNews with
        // the message and the notification's pushId; LocalBroadcastManager delivers it only to
        // receivers inside this app process.
        Intent homeIntent = new Intent("push_received");
        if (data_extra == null || data_extra.getUrl() == null || data_extra.getUrl().equals("")) {
            if (liveExtra != null && liveExtra.getNewsId() != null) {
                homeIntent.putExtra(".idNews", liveExtra.getNewsId());
            } else {
                Log.d(TAG, "2-2 - errore nella costruzione del link corretto");
                return;
            }
        } else {
            String sUrl = buildNewsReaderUrl(URLDecoder.decode(data_extra.getUrl(), "UTF-8"));
            if (sUrl == null) {
                Log.d(TAG, "1-1 - errore nella costruzione del link corretto");
                return;
            } else {
                homeIntent.putExtra(".urlNews", URLDecoder.decode(sUrl, "UTF-8"));
            }
        }
        homeIntent.putExtra(".message", message);
        homeIntent.putExtra(".pushId", notId + 1);

        LocalBroadcastManager.getInstance(this).sendBroadcast(homeIntent);
    }

    /**
     * Builds the news reader URL from the URL of a news page.
     *
     * @param url URL of a news page ending in "-n&lt;id&gt;.html"
     * @return the news reader URL, or null if the URL is not a news page
     */
    public static String buildNewsReaderUrl(String url) {
        Log.d(TAG, "url: " + url);

        String newsId = null;
        String stringCategory = url;

        // Example: a URL under the site's www host ending in /sport/match-report-n12345.html ends
        // in .html, the last -n precedes 12345, which parses, the fixed www prefix is removed
        // leaving sport/match-report-n12345.html, the text before its first slash gives cat=sport,
        // and the result is the newsReader.php URL with news=12345&cat=sport. url must not be
        // null.
        if (url.endsWith(".html")) {
            String tmpNewsId = null;
            int nIndex = url.lastIndexOf("-n");
            if (nIndex != -1) {
                tmpNewsId = url.substring(nIndex, (url.lastIndexOf(".html")));
                newsId = tmpNewsId.replace("-n", "");
                Integer tmpInt = null;
                try {
                    // The parsed Integer only validates; the digit string itself, leading zeros
                    // included, goes into the result, and a non-numeric id yields null.
                    tmpInt = Integer.valueOf(newsId.replace("-n", ""));
                } catch (NumberFormatException e) {
                    // an id that is not a number gives no result
                }
                if (tmpInt != null) {
                    String domainMobile = "http://m.";
                    String domainWww = "http://www.";

                    if (url.startsWith(domainWww))
                        stringCategory = url.replace("http://www.sportnews.example/", "");
                    else if (url.startsWith(domainMobile))
                        stringCategory = url.replace("http://m.sportnews.example/", "");

                    int catIndex = stringCategory.indexOf("/");
                    // a page with no category folder is not a news page
                    if (catIndex == -1)
                        return null;
                    stringCategory = stringCategory.substring(0, catIndex);

                    url = "http://www.sportnews.example/json_app/newsReader.php?news=" + newsId + "&cat=" + stringCategory;
                } else {
                    url = null;
                }
            } else {
                url = null;
            }
        } else {
            url = null;
        }
        return url;
    }

    /**
     * Extracts the news id from a news reader URL, or returns null if there is none.
     */
    public static String extractNewsId(String url) {
        Log.d(TAG, "url: " + url);
        String newsId = null;
        // Takes the text between ?news=, whose six characters the +6 skips, and the first &cat;
        // for a reader URL ending news=12345&cat=sport this gives 12345. A URL without ?news=
        // gives null, and one with it must also contain &cat after it.
        int nIndex = url.lastIndexOf("?news=");
        if (nIndex != -1) {
            int endIndex = url.indexOf("&cat");
            newsId = url.substring(nIndex + 6, endIndex);
        }
        return newsId;
    }

}

/*
 * Base screen that tracks app-wide visibility and receives in-app pushes. The static
 * applicationOpen counter goes up in onStart and down in onStop across all subclasses, and
 * MyFirebaseMessagingService reads it through isApplicationVisible to decide whether to post a
 * system notification. A local receiver is built in onStart, registered for "push_received" in
 * onResume and unregistered in onPause, so only the resumed screen handles a broadcast. Incoming
 * intents go through manageIntentData, which either stores a deep-link URI in intentUri or parses
 * the extras into pushNotification with getDatiPushNotification.
 */
package it.jalradex.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import it.jalradex.android.R;
import it.jalradex.android.model.PushNotification;

import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends AppCompatActivity {
    /**
     * Number of started BaseActivity instances; when switching screens the new screen's onStart
     * runs before the old screen's onStop, so the count stays above zero during the switch.
     */
    private static int applicationOpen = 0;
    /**
     * True only between onResume and onPause of some BaseActivity; Utilities checks it before
     * showing a dialog.
     */
    public static boolean isVisible;
    public PushNotification pushNotification = null;
    public String intentUri = null;
    private BroadcastReceiver brInAppPush;

    /**
     * Set in onStop when the window had lost focus other than through back, cleared on the next
     * onResume; while set, in-app pushes are ignored.
     */
    private boolean isAppWentToBg = false;
    private boolean isWindowFocused = false;
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        applicationOpen += 1;
        // Created here, before onResume registers it; a new receiver is made on each start.
        brInAppPush = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (!isAppWentToBg()) {
                    manageIntentData(intent);
                }
            }
        };
    }

    public void manageIntentData(final Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents without a "message" string extra are treated as external launches such as a deep
        // link, whose data URI is kept as text.
        if (extras == null || extras.getString("message") == null){
            //Ho ricevuto l'intent dall'esterno
            Uri deepLinkData = intent.getData();
            if (deepLinkData != null){
                intentUri = deepLinkData.toString();
            }
        }else{
            getDatiPushNotification(extras);
            //Se sono dentro l'applicazione creo la push con l'apposita funzione altrimenti se sono fuori posso controllare i dati a disposizione
            // nell'extra
        }
    }



    public PushNotification getDatiPushNotification(Bundle bundle) {
        // A null bundle returns null and leaves the current pushNotification as it was.
        if (bundle == null)
            return null;

        pushNotification = new PushNotification();

        // Only a missing title falls back to app_name; an empty title is kept as is.
        if(bundle.getString("title") != null)
            pushNotification.setTitle(bundle.getString("title"));
        else
            pushNotification.setTitle(getResources().getString(R.string.app_name));

        if(bundle.getString("message") != null && !bundle.getString("message").equals(""))
            pushNotification.setMessage(bundle.getString("message"));
        else
            pushNotification.setMessage(null);

        //Condizioni per controllare i valori di extra
        Set<String> filters = new HashSet<String>();
        // Entries are prefixes matched with startsWith, so for example "google.sent_time" and
        // "gcm.notification.body" are both dropped.
        filters.add("google.");
        filters.add("gcm.");
        filters.add("collapse_key");
        filters.add("from");
        filters.add("handleMessage2");

        //Cerco i custom data presenti nel bundle
        for (String key : bundle.keySet()) {
            // Only keys starting with one of the prefixes above are dropped, so custom data such
            // as "news.id" is kept.
            boolean shouldFilter = false;

            for (String filter : filters) {
                if (key.startsWith(filter)) {
                    shouldFilter = true;
                    break;
                }
            }
            if (!shouldFilter) {
                Object content = bundle.get(key);
                // Empty strings are skipped; other non-null values are stored through toString, so
                // an int 5 becomes "5".
                if (content instanceof String) {
                    String stringContent = (String) content;

                    if (!stringContent.isEmpty())
                        pushNotification.addExtraData(key, stringContent);

                } else if (content != null) {
                    pushNotification.addExtraData(key, content.toString());
                }
            }
        }
        Log.d("new Gson().toJson(pushNotification)",new Gson().toJson(pushNotification));
        return pushNotification;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs before the decrement and uses the focus state recorded by onWindowFocusChanged.
        applicationDidEnterBackground();
        applicationOpen -= 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Each registration here is paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(brInAppPush, new IntentFilter("push_received"));
        applicationWillEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brInAppPush);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;

        // A back press makes the window lose focus before onStop; forcing isWindowFocused to true
        // keeps that exit from being marked as going to the background.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        super.onBackPressed();
    }

    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    private void applicationDidEnterBackground() {
        // Losing focus without a back press, for example through the Home button, marks this
        // screen as gone to the background.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    public static boolean isApplicationVisible() {
        return applicationOpen > 0;
    }

    public boolean isAppWentToBg() {
        return isAppWentToBg;
    }

    public static boolean isIsVisible() {
        return isVisible;
    }
}

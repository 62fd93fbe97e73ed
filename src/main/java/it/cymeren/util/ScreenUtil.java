package it.cymeren.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import it.jalradex.android.Cn24Application;

/**
 * Screen size, device id, network state and Analytics tracking.
 */
public class ScreenUtil {

    /**
     * Width of the screen in pixels, read once from the display metrics.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * The device's ANDROID_ID, read once from the application's settings.
     */
    public static String deviceId = Cn24Application.getInstance() == null ? null
            : Settings.Secure.getString(Cn24Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

    public static boolean isNetworkAvailable(Context ctx) {
        return isConnected(ctx);
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Sends a screen view to every tracker of the app.
     */
    public static void trackScreen(String name) {
        for (Cn24Application.TrackerTarget target : Cn24Application.TrackerTarget.values()) {
            Tracker tracker = Cn24Application.getInstance().getTracker(target);
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Sends an event to every tracker of the app.
     */
    public static void trackEvent(String category, String action, String label) {
        for (Cn24Application.TrackerTarget target : Cn24Application.TrackerTarget.values()) {
            Tracker tracker = Cn24Application.getInstance().getTracker(target);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }
}

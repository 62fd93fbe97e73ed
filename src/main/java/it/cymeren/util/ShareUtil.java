/*
 * Builds a plain-text send intent restricted to one app's package, starts it when an installed
 * activity can handle it, and otherwise shows a short toast naming that app. The two public
 * methods differ only in the package and the display name they pass to share.
 */
package it.cymeren.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * Sharing a text through WhatsApp or Twitter; when the app is not installed a short message says
 * so.
 */
public class ShareUtil {

    public static void shareOnWhatsapp(Activity activity, String text) {
        share(activity, text, "com.whatsapp", "WhatsApp");
    }

    public static void shareOnTwitter(Activity activity, String text) {
        share(activity, text, "com.twitter.android", "Twitter");
    }

    private static void share(Activity activity, String text, String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // resolveActivity returns null when no activity of that package can take the intent;
            // throwing here routes that case into the same catch as a failed start, so both show
            // one toast.
            if (intent.resolveActivity(activity.getPackageManager()) == null)
                throw new ActivityNotFoundException(packageName);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Per condividere con " + appName + ", accertarsi che l'applicazione " + appName + " e' installata.", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics), which no registry
 * serves: activity starts and stops are written to the Android log, and newTracker reads the
 * tracking id ("ga_trackingId") of the tracker's XML configuration for a Tracker that logs its hits.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    static final String TAG = "GAv4";

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        return new GoogleAnalytics(appContext != null ? appContext : context);
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getName());
    }

    /**
     * Makes a tracker from an XML configuration resource holding
     * &lt;string name="ga_trackingId"&gt;...&lt;/string&gt;.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = "string".equals(parser.getName()) ? parser.getAttributeValue(null, "name") : null;
                } else if (event == XmlPullParser.TEXT && "ga_trackingId".equals(name)) {
                    trackingId = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "tracker configuration not readable: " + e);
        } finally {
            parser.close();
        }
        Log.i(TAG, "new tracker: " + trackingId);
        return new Tracker(trackingId);
    }
}

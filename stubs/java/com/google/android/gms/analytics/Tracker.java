/*
 * Stand-in for Google Analytics v4's Tracker (play-services-analytics), which no registry serves:
 * it keeps the screen name it is given and writes each hit, with its tracking id and that screen
 * name, to the Android log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        Log.i(GoogleAnalytics.TAG, "hit: " + hit);
    }
}

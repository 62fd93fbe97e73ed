/*
 * Stand-in for Google Instance ID's InstanceID (play-services-iid), which no registry serves: the
 * token for an authorized entity and scope is a random one made on the device, kept in the app's
 * SharedPreferences (file "com.google.android.gms.iid") until InstanceIDListenerService refreshes it.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.security.SecureRandom;

public class InstanceID {

    private static final String TAG = "InstanceID";
    private static final String PREFS_NAME = "com.google.android.gms.iid";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        return new InstanceID(appContext != null ? appContext : context);
    }

    /**
     * Returns the token kept for this entity and scope, making and keeping a new random one when
     * there is none.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = preferences.getString(key, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                RANDOM.nextBytes(bytes);
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    builder.append(String.format("%02x", b & 0xff));
                }
                token = builder.toString();
                preferences.edit().putString(key, token).commit();
                Log.d(TAG, "new token for " + authorizedEntity + " / " + scope);
            }
            return token;
        }
    }

    /** Forgets every kept token (a refresh): the next getToken makes a new one. */
    void dropTokens() {
        synchronized (InstanceID.class) {
            preferences.edit().clear().commit();
        }
        Log.d(TAG, "tokens refreshed");
    }
}

/*
 * Stand-in for Ogury's Presage SDK (io.presage), which no registry serves: plain, it shows no ads.
 * The app hands it no context (it never starts the SDK), so getContext() gives null;
 * launchWithEula() only logs.
 */
package io.presage;

import android.content.Context;
import android.util.Log;

public class Presage {

    private static final String TAG = "Presage";
    private static final Presage INSTANCE = new Presage();

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return null;
    }

    public void launchWithEula() {
        Log.i(TAG, "launchWithEula: no ads");
    }
}

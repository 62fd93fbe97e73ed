/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: with() only writes the
 * kits it is given to the Android log; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "kit: " + kit.getClass().getName());
        }
        return new Fabric();
    }
}

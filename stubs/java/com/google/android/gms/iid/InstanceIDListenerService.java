/*
 * Stand-in for Google Instance ID's InstanceIDListenerService (play-services-iid), which no registry
 * serves: every start of the service is a token refresh. The token kept by InstanceID is dropped,
 * so the next getToken makes a new one, and onTokenRefresh is called.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InstanceID.getInstance(this).dropTokens();
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called when the tokens have been refreshed: they must be requested again with getToken.
     */
    public void onTokenRefresh() {
    }
}

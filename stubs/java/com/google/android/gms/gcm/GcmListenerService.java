/*
 * Stand-in for Google Cloud Messaging's GcmListenerService (play-services-gcm), which no registry
 * serves: a message is delivered by starting the service with an intent of action
 * "com.google.android.c2dm.intent.RECEIVE"; its extra "from" is the sender and the other extras are
 * the message data, both handed to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called for each delivered message.
     *
     * @param from sender of the message
     * @param data the message data as key/value pairs
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}

/*
 * Turns each incoming Firebase Cloud Messaging message into a PushNotification and passes it on in
 * two ways. onMessageReceived fills the pushNotification field from the notification payload and
 * the data map, then calls sendNotification, which reads that field back, so the field must be
 * filled first. When BaseActivity reports no started activity, a system notification that opens
 * SplashScreenActivity is posted. In every case the same content is also sent as a local broadcast
 * with action PUSH_RECEIVED, which BaseActivity listens for while a screen is resumed.
 */
package it.jalradex.android.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.jalradex.android.R;
import it.jalradex.android.SplashScreenActivity;
import it.jalradex.android.model.PushNotification;
import it.jalradex.android.util.BaseActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Action of the local broadcast; BaseActivity registers its receiver with the same literal
     * "push_received".
     */
    public static final String PUSH_RECEIVED = "push_received";
    /**
     * Fixed id, so each new system notification replaces the one still showing rather than adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    PushNotification pushNotification;
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        pushNotification = new PushNotification();

        // A missing or empty title, as with a data-only message, falls back to the app_name
        // string.
        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null && !remoteMessage.getNotification().getTitle().isEmpty())
            pushNotification.setTitle(remoteMessage.getNotification().getTitle());
        else
            pushNotification.setTitle(getResources().getString(R.string.app_name));

        // An empty body is stored as null, the same as a missing one.
        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null && !remoteMessage.getNotification().getBody().isEmpty())
            pushNotification.setMessage(remoteMessage.getNotification().getBody());
        else
            pushNotification.setMessage(null);

        pushNotification.setExtraData(remoteMessage.getData());
        sendNotification();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("onNewToken", token);
    }

    private void sendNotification(){
        // A count of zero started BaseActivity instances means no screen is in front, so only then
        // is a system notification posted; otherwise the broadcast below is left for the open
        // screen to handle.
        if(!BaseActivity.isApplicationVisible()){
            Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // intent each time.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The vibrate pattern {1000, 1000} waits 1000 ms and then vibrates for 1000 ms.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(pushNotification.getTitle())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()))
                            .setAutoCancel(true)
                            .setVibrate(new long[]{1000, 1000})
                            .setDefaults(NotificationCompat.DEFAULT_SOUND);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setContentText(pushNotification.getMessage());
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        Intent pushIntent = new Intent(PUSH_RECEIVED);
        pushIntent.putExtra("body", pushNotification.getMessage());
        pushIntent.putExtra("title", pushNotification.getTitle());
        // Data keys are added after body and title, so a data key named "title" or "body"
        // overwrites those extras.
        for (Map.Entry<String, String> entry : pushNotification.getExtraData().entrySet()) {
            pushIntent.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushIntent);
    }
}

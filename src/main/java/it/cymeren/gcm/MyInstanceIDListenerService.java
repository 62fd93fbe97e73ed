package it.cymeren.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = MyInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is updated; starts the registration service.
     */
    @Override
    public void onTokenRefresh() {
        // Rerunning registration re-subscribes the device, because the new token differs from the
        // saved pushId.
        Intent intent = new Intent(MyInstanceIDListenerService.this, RegistrationIntentService.class);
        startService(intent);
    }
}

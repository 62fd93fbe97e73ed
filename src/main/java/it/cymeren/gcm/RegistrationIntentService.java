/*
 * Fetches the GCM registration token on the IntentService worker thread and subscribes it on the
 * push server when it differs from the stored pushId or the sentPushIdToServer flag is clear. Both
 * values live in the default SharedPreferences and are updated from Volley listeners; the requests
 * are only queued here, so the registrationComplete broadcast does not wait for their replies. A
 * reply of "already registered" leads to an unsubscribe followed by a fresh subscribe.
 * subscribeLive and unsubscribeLive reuse the stored token for the LIVE subscription and report
 * through RegistrationCallback.
 */
package it.cymeren.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.iid.InstanceID;

import it.jalradex.android.Cn24Application;
import it.jalradex.android.R;
import it.cymeren.push.PushSubscription;
import it.cymeren.util.Logger;
import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();
    private static final String[] TOPICS = {"global"};

    /**
     * Read when the service object is constructed, from the application instance, so the
     * application must exist first; the same preferences hold pushId and sentPushIdToServer.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Cn24Application.getInstance());

    /**
     * Set when a subscription of this run fails, so that the other one succeeding does not mark the
     * token as sent.
     */
    private boolean subscribeFailed = false;

    public RegistrationIntentService() {
        // The name passed to IntentService labels its worker thread.
        super(TAG);
        Logger.info(TAG, "[RegistrationIntentService] Invoked Constructor...");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.info(TAG, "[onHandleIntent] Retrieving push token.");

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on network I/O, which is why it runs here on the worker thread; any
            // failure lands in the catch below and skips the server calls.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Logger.info(TAG, "[onHandleIntent] GCM Registration Token received");

            Logger.info(TAG, "[onHandleIntent] Checking token redundancy...");
            sendRegistrationToServer(token);
        } catch (Exception e) {
            Logger.log(TAG, "Failed to complete token refresh " + e);
            // Any failure clears the flag, so the next run subscribes the token again.
            preferences.edit().putBoolean("sentPushIdToServer", false).apply();
        }
        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        Logger.log(TAG, "just before sending broadcast");
        // Sent on success and failure alike and without waiting for Volley replies, so receivers
        // cannot learn the subscription outcome from it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Subscribes the token on the push server if it differs from the stored one.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The token is sent when it differs from pushId or when a subscription failed and left
        // the flag cleared, so a token that failed to subscribe is sent again on the next run.
        if (!preferences.getString("pushId", "").equals(token) || !preferences.getBoolean("sentPushIdToServer", false)) {
            // Reset at the start of each run so a failure from an earlier run does not stop this
            // run's successes from setting the flag.
            subscribeFailed = false;

            // sottoscrivo il device al server push
            if (PrefsUtil.getBoolean("statusRegistrationPushServerShared", false))
                subscribe(token, PushSubscription.Type.LIVE, null);
            subscribe(token, PushSubscription.Type.STANDARD, null);

        } else {
            Logger.log(TAG, "[sendRegistrationToServer] Token has not changed. Update NOT required!");
        }
    }

    private void subscribe(String token, PushSubscription.Type type, final RegistrationCallback callback) {
        Logger.log(TAG, "PUSH -  [executeSubscribe] con type: " + type);
        String url = "";
        switch (type) {
            case STANDARD:
                url = "http://203.0.113.10/device/subscribe/YOUR_STANDARD_APP_ID";
                break;
            case LIVE:
                url = "http://203.0.113.10/device/subscribe/YOUR_LIVE_APP_ID";
                break;
            default:
                break;
        }

        // Final copies let the anonymous listener and request classes below capture the arguments.
        final String tokenGenerated = token;
        final PushSubscription.Type typeSubscription = type;
        StringRequest subscribeRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.log(TAG, "executeSubscribe [onSuccess] Raw Response: " + (response == null ? "vale null" : response));
                // Example: with LIVE and STANDARD both sent, if LIVE fails first subscribeFailed
                // becomes true, so STANDARD answering true still stores the flag as false, and the
                // next run sends the token again. pushId is saved on every true reply.
                if (response != null && response.equalsIgnoreCase("true")) {
                    Logger.log(TAG, "executeSubscribe [onSuccess] Token has been saved correctly");
                    preferences.edit().putBoolean("sentPushIdToServer", !subscribeFailed).apply();
                    preferences.edit().putString("pushId", tokenGenerated).apply();
                    if (callback != null)
                        callback.onResult(typeSubscription, RegistrationCallback.ResultStatus.OK);
                } else if (response != null && response.equalsIgnoreCase("\"already registered\"")) {
                    preferences.edit().putBoolean("sentPushIdToServer", false).apply();
                    unsubscribe(tokenGenerated, true, typeSubscription, callback);
                } else {
                    // Any other reply clears the flag, so the next run tries again.
                    Logger.log(TAG, "executeSubscribe [onSuccess] Token has not been saved");
                    subscribeFailed = true;
                    preferences.edit().putBoolean("sentPushIdToServer", false).apply();
                    if (callback != null)
                        callback.onResult(typeSubscription, RegistrationCallback.ResultStatus.FAILED);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log(TAG, "executeSubscribe [onErrorResponse] response onFailure News - statusCode --> " + error.getMessage());
                subscribeFailed = true;
                preferences.edit().putBoolean("sentPushIdToServer", false).apply();
                if (callback != null)
                    callback.onResult(typeSubscription, RegistrationCallback.ResultStatus.FAILED);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                Logger.log(TAG, "executeSubscribe [getParams] adding params...\n os: ANDROID\n deviceID: " + ScreenUtil.deviceId + "\n userIdentification: " + ScreenUtil.deviceId);
                map.put("pushId", tokenGenerated);
                map.put("userIdentification", ScreenUtil.deviceId);
                map.put("os", "Android");
                map.put("deviceId", ScreenUtil.deviceId);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Disables Volley's response cache so each reply comes from the server.
        subscribeRequest.setShouldCache(false);
        Cn24Application.getRequestQueue().add(subscribeRequest);

    }

    /**
     * Removes the registration identified by deviceId alone, since getParams sends no token; a
     * true reply either subscribes the same token again or reports OK, and any other outcome
     * clears the flag and reports FAILED to a callback if one is given.
     */
    private void unsubscribe(String token, final boolean resubscribe, final PushSubscription.Type type, final RegistrationCallback callback) {
        Logger.log(TAG, "[PUSH - executeUnsubscribe] con type: " + type);
        String url = "";
        switch (type) {
            case STANDARD:
                url = "http://203.0.113.10/device/unsubscribe/YOUR_STANDARD_APP_ID";
                break;
            case LIVE:
                url = "http://203.0.113.10/device/unsubscribe/YOUR_LIVE_APP_ID";
                break;
            default:
                break;
        }

        final String tokenGenerated = token;
        StringRequest unsubscribeRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.log(TAG, "executeUnsubscribe [onSuccess] Raw Response: " + (response == null ? "è null. " : response));
                        if (response != null && response.equalsIgnoreCase("true")) {
                            Logger.log(TAG, "[onSuccess] Unsubscribe has been executed correctly");
                            if (resubscribe) {
                                subscribe(tokenGenerated, type, callback);
                            } else if (callback != null)
                                callback.onResult(type, RegistrationCallback.ResultStatus.OK);
                        } else {
                            Logger.log(TAG, "executeUnsubscribe [onSuccess] Unsubscribe has NOT been executed correctly");
                            subscribeFailed = true;
                            preferences.edit().putBoolean("sentPushIdToServer", false).apply();
                            if (callback != null)
                                callback.onResult(type, RegistrationCallback.ResultStatus.FAILED);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log(TAG, "executeUnsubscribe [onErrorResponse] response onFailure News - statusCode --> " + error.getMessage());
                        subscribeFailed = true;
                        preferences.edit().putBoolean("sentPushIdToServer", false).apply();
                        if (callback != null)
                            callback.onResult(type, RegistrationCallback.ResultStatus.FAILED);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                Logger.log(TAG, "[getParams] adding params... " + "deviceID: " + ScreenUtil.deviceId);
                map.put("deviceId", ScreenUtil.deviceId);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        unsubscribeRequest.setShouldCache(false);
        Cn24Application.getRequestQueue().add(unsubscribeRequest);
    }

    /**
     * Subscribes the stored token for LIVE and reports the outcome to the callback; any other type
     * does nothing and never calls back, and with no stored token an empty string is sent.
     */
    public void subscribeLive(final RegistrationCallback callback, PushSubscription.Type type) {

        String token = preferences.getString("pushId", "");

        switch (type) {
            case LIVE:
                subscribe(token, PushSubscription.Type.LIVE, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Unsubscribes LIVE without resubscribing, so a true reply reports OK; other types are ignored
     * and the callback is never called.
     */
    public void unsubscribeLive(final RegistrationCallback callback, PushSubscription.Type type) {

        String token = preferences.getString("pushId", "");

        switch (type) {
            case LIVE:
                unsubscribe(token, false, PushSubscription.Type.LIVE, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the result of a push server call.
     */
    public interface RegistrationCallback {
        /**
         * Called from the Volley listeners with the subscription type and outcome; onHandleIntent
         * passes no callback, so only subscribeLive and unsubscribeLive receive results.
         */
        void onResult(PushSubscription.Type type, ResultStatus result);

        enum ResultStatus {
            OK, FAILED
        }
    }


}

/*
 * Application singleton that stores itself in a static field at startup and hands out shared
 * services. These are one lazily built Volley request queue, one Google Analytics tracker per
 * TrackerTarget, and the app settings, which getSettings or SplashScreenActivity download and
 * store through setSettings. onCreate must run before getRequestQueue, because the queue is built
 * from the stored instance.
 */
package it.jalradex.android;

import android.app.Application;
import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import it.cymeren.datamodel.Settings;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;

import java.util.HashMap;

public class Cn24Application extends Application {
	private static Cn24Application instance;
	private static final String TAG = Cn24Application.class.getSimpleName();

	private static RequestQueue requestQueue;
	
	/**
	 * Trackers built so far, keyed by target; getTracker fills it the first time each target is
	 * asked for.
	 */
	HashMap<TrackerTarget,Tracker> trackers = new HashMap<TrackerTarget,Tracker>();

	private Settings settings;

	public static Cn24Application getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		// Set first so that the static getInstance and getRequestQueue work for the rest of the
		// process.
		instance = this;
		Fabric.with(this, new com.crashlytics.android.Crashlytics());
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
		// load from the start.
		android.support.multidex.MultiDex.install(this);
	}

	public Settings getSettings(){

		// While settings is null, each call queues a download and returns null at once. The value
		// appears only after the listener calls setSettings, so callers see it on a later call;
		// offline, nothing is queued.
		if (settings == null) {
			final StringRequest settingsRequest = new StringRequest(Request.Method.GET, "http://www.sports-portal.example/json_app/android/2.0.26/settings.php", new Response.Listener<String>() {

				public void onResponse(String response) {
					Logger.debug(TAG,"[onSuccess] response Settings: "+response.toString());
					//parserizza in settings
					Settings detailSettings = new Gson().fromJson(response.toString(), Settings.class);
					Logger.debug(TAG,"[onSuccess] Settings: "+detailSettings.toString());
					setSettings(detailSettings);

				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError volleyError) {
					Logger.debug(TAG,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
				}

			});

			if (ScreenUtil.isNetworkAvailable(Cn24Application.this)) {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {

						settingsRequest.setShouldCache(false);

						//aggiunge la chiamata alla coda e parte la chiamata in modalita async
						getRequestQueue().add(settingsRequest);

					}
				});
				t.start();
			}

		}

		return settings;
	}
	
	public void setSettings(Settings s){
		settings = s;
	}

	/**
	 * Synchronized so that concurrent first calls create a single queue, which every activity and
	 * the settings thread then share.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(instance);
		}

		return requestQueue;
	}


	/**
	 * Builds and caches a tracker the first time a target is requested: GLOBAL uses the global
	 * configuration and any other target the android one; later calls return the cached tracker.
	 */
	public synchronized Tracker getTracker(TrackerTarget trackerId) {
	    if (!trackers.containsKey(trackerId)) {
	      com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
	      Tracker t;
          if (trackerId == TrackerTarget.GLOBAL) {
	        t = analytics.newTracker(R.xml.global);
	        
	      } else if (trackerId == TrackerTarget.ANDROID) {
	        t = analytics.newTracker(R.xml.android);
	      } else {
	        t = analytics.newTracker(R.xml.android);
	
	      }
	      trackers.put(trackerId, t);
	
	    }
	    return trackers.get(trackerId);
	  }

	public enum TrackerTarget {
	    GLOBAL,
	    ANDROID
	  }
	
}

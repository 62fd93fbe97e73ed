package it.jalradex.android;

import android.app.Application;
import android.content.Context;

import com.a.a.a.i;
import com.a.a.l;
import com.a.a.m;
import com.a.a.r;
import com.facebook.j;
import com.google.a.f;
import com.google.android.gms.analytics.g;

import io.a.a.a.c;

import it.cymeren.datamodel.Settings;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;

import java.util.HashMap;

public class Cn24Application extends Application {
	private static Cn24Application instance;
	private static final String TAG = Cn24Application.class.getSimpleName();

	private static l requestQueue;
	
	HashMap<TrackerTarget,g> trackers = new HashMap<TrackerTarget,g>();

	private Settings settings;

	public static Cn24Application getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;
		c.a(this, new com.b.a.a_2());
		j.a(getApplicationContext());
	}

	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		android.support.c.a_2.a(this);
	}

	public Settings getSettings(){

		if (settings == null) {
			final i settingsRequest = new i(0 /* GET */, "http://www.sports-portal.example/json_app/android/2.0.26/settings.php", new m.b_2<String>() {

				public void a(String s) {
					Logger.debug(TAG,"[onSuccess] response Settings: "+s.toString());
					//parserizza in settings
					Settings detailSettings = new f().a(s.toString(), Settings.class);
					Logger.debug(TAG,"[onSuccess] Settings: "+detailSettings.toString());
					setSettings(detailSettings);

				}
			}, new m.a_2() {
				public void a(r volleyError) {
					Logger.debug(TAG,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
				}

			});

			if (ScreenUtil.isNetworkAvailable(Cn24Application.this)) {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {

						settingsRequest.a(false);

						//aggiunge la chiamata alla coda e parte la chiamata in modalita async
						getRequestQueue().a(settingsRequest);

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

	public static l getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.a.a.a.j.a(instance);
		}

		return requestQueue;
	}


	public synchronized g getTracker(TrackerTarget trackerId) {
	    if (!trackers.containsKey(trackerId)) {
	      com.google.android.gms.analytics.c analytics = com.google.android.gms.analytics.c.a((Context) this);
	      g t;
          if (trackerId == TrackerTarget.GLOBAL) {
	        t = analytics.a(R.xml.global);
	        
	      } else if (trackerId == TrackerTarget.ANDROID) {
	        t = analytics.a(R.xml.android);
	      } else {
	        t = analytics.a(R.xml.android);
	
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

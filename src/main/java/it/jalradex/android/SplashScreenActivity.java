/*
 * Splash screen that preloads settings, news sections and news in parallel, then opens
 * MainActivity with the two news lists as extras. A worker thread queues the three Volley requests
 * and spins on volatile flags that each response listener sets on success. It starts MainActivity
 * only once all three are set, and returns without doing so as soon as loadFailed is set. A failed
 * request or an unreadable answer sets loadFailed and shows a retry dialog. With no network, an
 * alert offers only to end the process.
 */
package it.jalradex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.jalradex.dialog.PushDialogFragment;
import it.cymeren.datamodel.News;
import it.cymeren.datamodel.NewsSection;
import it.cymeren.datamodel.Settings;
import it.cymeren.util.AppConstants;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SplashScreenActivity extends BaseActivity{

	private static final String TAG = SplashScreenActivity.class.getName();
	/**
	 * The listeners replace these lists before setting the matching volatile flag, so the loading
	 * thread that reads the flag also sees the filled list.
	 */
	private ArrayList<News> news = new ArrayList<News>();
	private ArrayList<NewsSection> newsSections = new ArrayList<NewsSection>();

	// set by the request callbacks and polled by the loading thread
	private volatile boolean newsLoaded = false;
	private volatile boolean newsSectionsLoaded = false;
	private volatile boolean settingsLoaded = false;
	// set when a request fails or its answer can't be read: the loading thread then ends
	private volatile boolean loadFailed = false;

	private boolean isTablet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		Logger.debug(TAG, "onCreate - isTablet: " + isTablet);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.homepage_splash);
		
		initViews();
	
		if(ScreenUtil.isNetworkAvailable(this)){

			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					
					// Requests are queued from this worker thread, but Volley still delivers their
					// callbacks on the main thread, and those callbacks set the flags this thread
					// reads.
					settingsRequest.setShouldCache(false);
					Cn24Application.getInstance().getRequestQueue().add(settingsRequest);

					newsSectionsRequest.setShouldCache(false);
					Cn24Application.getRequestQueue().add(newsSectionsRequest);

					newsRequest.setShouldCache(false);
					Cn24Application.getRequestQueue().add(newsRequest);

					// Busy wait that re-reads the volatile flags without sleeping until all three
					// are true or loadFailed is set; loadFailed is checked first, so a failure
					// ends the thread even after other answers have arrived.
					while(true){
						if (loadFailed)
							return;
						if (!newsLoaded)
							continue;
						if (!newsSectionsLoaded)
							continue;
						if (!settingsLoaded)
							continue;
						break;
					}

					Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
					Logger.debug(TAG, "[run] News è nullo? "+(news == null));
					Logger.debug(TAG, "[run] SectionNews è nullo? "+(newsSections == null));

					// The lists travel as Serializable extras, and finish removes the splash so
					// Back does not return to it.
					i.putExtra(".news", news);
					i.putExtra(".newsSections", newsSections);
					startActivity(i);
					finish();
				}

			});
			t.start();

		} else{

			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_no_connection_message).setTitle(R.string.dialog_title_attenzione).setIcon(R.drawable.app_icon);
			builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					// With no connection, OK finishes the activity and then ends the whole process
					// with System.exit(0).
					System.runFinalization();
					System.exit(0);

				}
			});

			builder.create().show();
		}
		
	}
	
	private void initViews(){

		setupStatusBar();
		
		ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar);
		// The spinner is a square an eighth of the screen width (135 px on a 1080 px screen),
		// tinted white.
		bar.getLayoutParams().height = ScreenUtil.screenWidth / 8;
		bar.getLayoutParams().width = ScreenUtil.screenWidth / 8;
		bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Passes PushDialogFragment its title, message, retry label, icon and the HANDLE_PARSE_ERROR
	 * operation as arguments; an exception from show is printed and swallowed, so a dialog that
	 * cannot be shown does not crash the splash.
	 */
	private void showParseErrorDialog(){
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.app_name));
		bundle.putString("message", getString(R.string.dialog_errore_parserizzazione));
		bundle.putString("positive", getString(R.string.riprova));
		bundle.putSerializable("icon", AppConstants.IconType.LOGO_APP);
		bundle.putSerializable("operation", AppConstants.OperationType.HANDLE_PARSE_ERROR);
		PushDialogFragment errorDialog = new PushDialogFragment();
		errorDialog.setArguments(bundle);
		if (getSupportFragmentManager() == null)
			Logger.debug(TAG, "getSupportFragmentManager e' nullo");
		try {
			errorDialog.show(getSupportFragmentManager(), getString(R.string.dialog_errore_parserizzazione));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* a request failed: the loading thread ends, and the retry dialog shows once for all three */
	private void loadingFailed(){
		if (!loadFailed)
			showParseErrorDialog();
		loadFailed = true;
	}

	/**
	 * News JSON is parsed through a TypeToken because a generic ArrayList<News> cannot be given as
	 * a plain class. Any exception, including size() on a null result, sets loadFailed so the
	 * loading thread stops.
	 */
	private StringRequest newsRequest = new StringRequest(Request.Method.GET, "http://www.sports-portal.example/json_app/getNews.php", new Response.Listener<String>() {

		public void onResponse(String response) {
			try{
				Logger.debug(TAG,"[onSuccess] response News: "+response.toString());
				//parserizza in news
				Type type = new com.google.gson.reflect.TypeToken<ArrayList<News>>() {}.getType();

				news = new Gson().fromJson(response.toString(), type);   
				Logger.debug(TAG,"[onSuccess] news size: "+news.size());
				newsLoaded = true;
			} catch (Exception e){
				loadFailed = true;
				showParseErrorDialog();
			}
		}
	}, new Response.ErrorListener() {
		public void onErrorResponse(VolleyError volleyError) {
			Logger.debug(TAG,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
			loadingFailed();
		}

	});

	/**
	 * The parsed Settings go into the application object, so later getSettings calls return them
	 * without downloading again.
	 */
	StringRequest settingsRequest = new StringRequest(Request.Method.GET, "http://www.sports-portal.example/json_app/android/2.0.26/settings.php", new Response.Listener<String>() {

		public void onResponse(String response) {
			try{
				Logger.debug(TAG,"[onSuccess] response Settings: "+response.toString());
				//parserizza in settings
				Settings detailSettings = new Gson().fromJson(response.toString(), Settings.class);
				Logger.debug(TAG,"[onSuccess] Settings: "+detailSettings.toString());
				Cn24Application.getInstance().setSettings(detailSettings);
				settingsLoaded = true;
			} catch (Exception e){
				loadFailed = true;
				showParseErrorDialog();			
			}
		}
	}, new Response.ErrorListener() {
		public void onErrorResponse(VolleyError volleyError) {
			Logger.debug(TAG,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
			loadingFailed();
		}

	});

	/**
	 * Parsed the same way as the news list; newsSectionsLoaded is set only after the list is
	 * stored and its size is read.
	 */
	StringRequest newsSectionsRequest = new StringRequest(Request.Method.GET, "http://www.sports-portal.example/json_app/newsSections.php", new Response.Listener<String>() {

		public void onResponse(String response) {
			try{
				Type type = new com.google.gson.reflect.TypeToken<ArrayList<NewsSection>>() {}.getType();
				Logger.debug(TAG,"[onSuccess] response NewsSections: "+response.toString());
				newsSections = new Gson().fromJson(response.toString(), type);
				Logger.debug(TAG,"[onSuccess] NewsSections size: "+newsSections.size());
				newsSectionsLoaded = true;
			} catch (Exception e){
				loadFailed = true;
				showParseErrorDialog();
			}
		}
	}, new Response.ErrorListener() {
		public void onErrorResponse(VolleyError volleyError) {
			Logger.debug(TAG,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
			loadingFailed();
		}

	});

}

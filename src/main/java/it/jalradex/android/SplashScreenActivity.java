package it.jalradex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.a.a.a.i;
import com.a.a.m;
import com.a.a.r;
import com.google.a.f;

import it.jalradex.dialog.PushDialogFragment;
import it.cymeren.datamodel.News;
import it.cymeren.datamodel.NewsSection;
import it.cymeren.datamodel.Settings;
import it.cymeren.util.DialogUtil;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SplashScreenActivity extends BaseActivity{

	private static final String TAG5 = SplashScreenActivity.class.getName();
	private ArrayList<News> news = new ArrayList<News>();
	private ArrayList<NewsSection> newsSections = new ArrayList<NewsSection>();

	// set by the request callbacks and polled by the loading thread
	private volatile boolean newsLoaded = false;
	private volatile boolean newsSectionsLoaded = false;
	private volatile boolean settingsLoaded = false;

	private boolean isTablet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		Logger.debug(TAG5, "onCreate - isTablet: " + isTablet);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.homepage_splash);
		
		markBackground();
	
		if(ScreenUtil.isNetworkAvailable(this)){

			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					
					settingsRequest.a(false);
					Cn24Application.getInstance().getRequestQueue().a(settingsRequest);

					newsSectionsRequest.a(false);
					Cn24Application.getRequestQueue().a(newsSectionsRequest);

					newsRequest.a(false);
					Cn24Application.getRequestQueue().a(newsRequest);

					while(true){
						if (!newsLoaded)
							continue;
						if (!newsSectionsLoaded)
							continue;
						if (!settingsLoaded)
							continue;
						break;
					}

					Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
					Logger.debug(TAG5, "[run] News è nullo? "+(news == null));
					Logger.debug(TAG5, "[run] SectionNews è nullo? "+(newsSections == null));

					i.putExtra(".news", news);
					i.putExtra(".newsSections", newsSections);
					startActivity(i);
					finish();
				}

			});
			t.start();

		} else{

			android.support.v7.a.f.a_2 builder = new android.support.v7.a.f.a_2(this);
			builder.b(R.string.dialog_no_connection_message).a(R.string.dialog_title_attenzione).c(R.drawable.app_icon);
			builder.b(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					System.runFinalization();
					System.exit(0);

				}
			});

			builder.b().show();
		}
		
	}
	
	private void markBackground(){

		setupStatusBar();
		
		ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar);
		bar.getLayoutParams().height = ScreenUtil.screenWidth / 8;
		bar.getLayoutParams().width = ScreenUtil.screenWidth / 8;
		bar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
	}

	private void showParseErrorDialog(){
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.app_name));
		bundle.putString("message", getString(R.string.dialog_errore_parserizzazione));
		bundle.putString("positive", getString(R.string.riprova));
		bundle.putSerializable("icon", DialogUtil.Icon.LOGO_APP);
		bundle.putSerializable("operation", DialogUtil.Operation.HANDLE_PARSE_ERROR);
		PushDialogFragment errorDialog = new PushDialogFragment();
		errorDialog.g(bundle);
		if (f() == null)
			Logger.debug(TAG5, "getSupportFragmentManager e' nullo");
		try {
			errorDialog.a(f(), getString(R.string.dialog_errore_parserizzazione));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private i newsRequest = new i(0 /* GET */, "http://www.sports-portal.example/json_app/getNews.php", new m.b_2<String>() {

		public void a(String s) {
			try{
				Logger.debug(TAG5,"[onSuccess] response News: "+s.toString());
				//parserizza in news
				Type type = new com.google.a.c.a_2<ArrayList<News>>() {}.b();

				news = new f().a(s.toString(), type);   
				Logger.debug(TAG5,"[onSuccess] news size: "+news.size());
				newsLoaded = true;
			} catch (Exception e){
				showParseErrorDialog();
			}
		}
	}, new m.a_2() {
		public void a(r volleyError) {
			Logger.debug(TAG5,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
		}

	});

	i settingsRequest = new i(0 /* GET */, "http://www.sports-portal.example/json_app/android/2.0.26/settings.php", new m.b_2<String>() {

		public void a(String s) {
			try{
				Logger.debug(TAG5,"[onSuccess] response Settings: "+s.toString());
				//parserizza in settings
				Settings detailSettings = new f().a(s.toString(), Settings.class);
				Logger.debug(TAG5,"[onSuccess] Settings: "+detailSettings.toString());
				Cn24Application.getInstance().setSettings(detailSettings);
				settingsLoaded = true;
			} catch (Exception e){
				showParseErrorDialog();			
			}
		}
	}, new m.a_2() {
		public void a(r volleyError) {
			Logger.debug(TAG5,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
		}

	});

	i newsSectionsRequest = new i(0 /* GET */, "http://www.sports-portal.example/json_app/newsSections.php", new m.b_2<String>() {

		public void a(String s) {
			try{
				Type type = new com.google.a.c.a_2<ArrayList<NewsSection>>() {}.b();
				Logger.debug(TAG5,"[onSuccess] response NewsSections: "+s.toString());
				newsSections = new f().a(s.toString(), type);
				Logger.debug(TAG5,"[onSuccess] NewsSections size: "+newsSections.size());
				newsSectionsLoaded = true;
			} catch (Exception e){
				showParseErrorDialog();
			}
		}
	}, new m.a_2() {
		public void a(r volleyError) {
			Logger.debug(TAG5,"[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
		}

	});

}

package it.jalradex.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import it.cymeren.datamodel.News;
import it.cymeren.gcm.RegistrationIntentService;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;
import it.jalradex.fragment.NewsFragment;

import java.util.ArrayList;

/**
 * Home: la lista delle news passate dallo splash (".news"); un tocco apre il dettaglio.
 */
public class MainActivity extends BaseActivity {

	private static final String TAG = MainActivity.class.getName();

	/* sorgente della lista della home, come la riconosce NewsDetail */
	private static final String NEWS_PATH = "http://www.sportnews.example/json_app/getNews.php";

	private boolean isTablet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		markBackground();

		// registrazione del dispositivo alle push
		startService(new Intent(this, RegistrationIntentService.class));

		ArrayList<News> news = (ArrayList<News>) getIntent().getSerializableExtra(".news");
		Logger.debug(TAG, "[onCreate] News è nullo? " + (news == null));
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, NewsFragment.newInstance(NEWS_PATH, news, false, 0), NewsFragment.class.getName())
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScreenUtil.trackScreen("HOME");
	}

	private void markBackground() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		makeLayoutInvisible((LinearLayout) toolbar.findViewById(R.id.containerShareIcone));
		findViewById(R.id.imageLogo).setVisibility(View.VISIBLE);

		initAdMob(this, (LinearLayout) findViewById(R.id.layoutPubblicita));
	}
}

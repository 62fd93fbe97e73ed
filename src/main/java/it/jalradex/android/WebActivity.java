/*
 * Sets up the toolbar with the up arrow and the logo, then loads the intent's text into a WebView
 * with JavaScript enabled. A boolean extra decides whether the text is opened as a URL or rendered
 * as inline HTML. The up arrow closes the screen.
 */
package it.jalradex.android;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Shows ".dataToLoad": an HTML page, or a link when ".isLink" is true.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		makeLayoutInvisible((LinearLayout) toolbar.findViewById(R.id.containerShareIcone));
		findViewById(R.id.imageLogo).setVisibility(View.VISIBLE);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		webView.setWebViewClient(new WebViewClient());

		String dataToLoad = getIntent().getStringExtra(".dataToLoad");
		// The flag defaults to false, so when it is missing the text is rendered as UTF-8 HTML
		// with no base URL.
		if (getIntent().getBooleanExtra(".isLink", false))
			webView.loadUrl(dataToLoad);
		else
			webView.loadDataWithBaseURL(null, dataToLoad, "text/html", "UTF-8", null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

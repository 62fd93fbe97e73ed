/*
 * Robolectric tests of NewsDetail, the article screen, against ServerTest's data folder. open()
 * builds six related news with Gson, ids 110 to 115, each with a reader link as its src. It puts
 * the article's reader link, that list and the news-list path into the intent, and launches it
 * through AppStart. next() takes the next intent the app started, so a click's target can be
 * checked and often launched again with AppStart.launch. The checks cover the shown texts, the
 * server's recorded requests and read marks, share intents and the interstitial counter kept in
 * PrefsUtil.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.cymeren.datamodel.News;
import it.cymeren.util.PrefsUtil;
import it.jalradex.stub.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class NewsDetailTest extends ServerTest {

	/**
	 * URL is the article's web page, the link the share intents must carry. READER is the prefix
	 * of a reader link, completed with an id and "&cat=calcio".
	 */
	private static final String URL = "http://www.sportnews.example/calcio/derby-vittoria-n101.html";
	private static final String READER = "http://www.sportnews.example/json_app/newsReader.php?news=";

	/** Opens the article of the id from the home's list of six related news, and lets it load. */
	private NewsDetail open(String id) throws Exception {
		StringBuilder json = new StringBuilder("[");
		// Writes a comma before every entry but the first. Gson's fromJson reads leniently, so the
		// single-quoted JSON parses.
		for (int i = 110; i < 116; i++)
			json.append(i == 110 ? "" : ",").append("{'title': 'Notizia numero " + i + "', 'date': '16/12/2026', 'time': '10:00', 'section': 'calcio', 'src': '" + READER + i + "&cat=calcio'}");
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds News objects
		// rather than maps.
		ArrayList<News> related = new Gson().fromJson(json + "]", new TypeToken<ArrayList<News>>() {}.getType());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class).putExtra(".urlNews", READER + id + "&cat=calcio")
				.putExtra("lista_news", related).putExtra(".newsUrlPath", "http://www.sportnews.example/json_app/getNews.php");
		return (NewsDetail) AppStart.settle(AppStart.launch(intent));
	}

	private Intent next() {
		// Robolectric removes the intent it returns, so successive calls give successive starts,
		// and null when nothing more was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsTheArticleWithItsBoxesAndFiveRelatedNews() throws Exception {
		NewsDetail detail = open("101");
		List<String> texts = AppStart.texts(detail.getWindow().getDecorView(), new ArrayList<String>());
		// The texts are trimmed because some views carry surrounding whitespace.
		texts.replaceAll(String::trim);
		assertTrue(texts.containsAll(Arrays.asList("Derby, la vittoria all'ultimo minuto", "16/12/2026 21:45", "Autore: Mario Rossi", "Fonte: Redazione",
				"Una rete al novantesimo decide il derby. Leggi anche le pagelle.", "Video", "Galleria fotografica", "Vai al live", "Segui la diretta")));
		// The server must have been asked for the 640-wide main image and both 160-wide gallery
		// thumbnails. readMarks then checks that the article was marked read once.
		assertTrue(server.requests().containsAll(Arrays.asList("/immagini/640/derby.jpg", "/immagini/gallery/160/derby-1.jpg", "/immagini/gallery/160/derby-2.jpg")));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layoutContainerScrollFoto)).getChildCount());
		assertEquals(1, server.readMarks("101"));
		RecyclerView related = (RecyclerView) detail.findViewById(R.id.rv);
		// Six related news are passed but five rows show, starting at 111; entry 110 is absent.
		assertEquals(5, related.getChildCount());
		assertTrue(texts.contains("Notizia numero 111") && !texts.contains("Notizia numero 110"));
	}

	@Test
	public void itsLinksPhotosBoxesAndRelatedNewsOpenTheirScreens() throws Exception {
		NewsDetail detail = open("101");
		((ViewGroup) detail.findViewById(R.id.layoutContainerScrollFoto)).getChildAt(1).findViewById(R.id.containerRigaPhotoGallery).performClick();
		// The second thumbnail was clicked, so the viewer gets the full-size URLs, which lack the
		// /160/ part, and opens on index 1; a left arrow scroll then moves it to 0.
		Intent photos = next();
		assertEquals(Arrays.asList("http://www.sportnews.example/immagini/gallery/derby-1.jpg", "http://www.sportnews.example/immagini/gallery/derby-2.jpg"), photos.getSerializableExtra(".photoArray"));
		ViewPager pager = (ViewPager) AppStart.launch(photos).findViewById(R.id.pagerFotoSlider);
		assertEquals(1, pager.getCurrentItem());
		pager.arrowScroll(View.FOCUS_LEFT);
		assertEquals(0, pager.getCurrentItem());

		detail.findViewById(R.id.containerLinkToLive).performClick();
		WebView web = (WebView) AppStart.launch(next()).findViewById(R.id.webView);
		assertEquals("http://www.sportnews.example/diretta/derby.html", shadowOf(web).getLastLoadedUrl());

		detail.findViewById(R.id.containerLayoutVideoImg).performClick();
		VideoView video = (VideoView) AppStart.launch(next()).findViewById(R.id.videoView);
		assertEquals("http://video.sportnews.example/derby.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// The live screen receives the article's id, "101", under the key LiveActivityTest uses.
		detail.findViewById(R.id.containerGoToLive).performClick();
		Intent live = next();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("101", live.getStringExtra(".idNews"));

		// The description holds a clickable span whose first link opens another article, with
		// reader id 123.
		TextView text = (TextView) detail.findViewById(R.id.textViewDescriprion);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		assertEquals(READER + "123&cat=calcio", next().getStringExtra(".urlNews"));

		((RecyclerView) detail.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.row_news_container).performClick();
		// Opening a related news passes its src as the new reader link and finishes the current
		// screen.
		Intent related = next();
		assertEquals(READER + "111&cat=calcio", related.getStringExtra(".urlNews"));
		assertTrue(detail.isFinishing());
		// the related article keeps the same five related news
		assertEquals(5, ((RecyclerView) AppStart.launch(related).findViewById(R.id.rv)).getAdapter().getItemCount());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletTheArticleOpensBesideItsListOrAloneWithoutItsSource() throws Exception {
		// With sw600dp the list of news shows beside the article. Once .newsUrlPath is removed and
		// the same intent is relaunched, the list container is hidden while the article still
		// shows.
		NewsDetail detail = open("101");
		List<String> list = AppStart.texts(detail.findViewById(R.id.fragment_container), new ArrayList<String>());
		assertTrue(list.contains("Notizia numero 111"));
		detail.getIntent().removeExtra(".newsUrlPath");
		detail = (NewsDetail) AppStart.settle(AppStart.launch(detail.getIntent()));
		assertEquals(View.GONE, detail.findViewById(R.id.layoutContainerFragmentList).getVisibility());
		assertTrue(AppStart.texts(detail.getWindow().getDecorView(), new ArrayList<String>()).contains("Autore: Mario Rossi"));
	}

	@Test
	public void theShareMenuSendsItsIntentsOrSaysTheAppIsMissing() throws Exception {
		NewsDetail detail = open("101");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // granted at install on a device
		// No app resolves a WhatsApp share yet, so a toast is expected instead of an intent.
		shadowOf(detail).clickMenuItem(R.id.whatsapp);
		assertEquals("Per condividere con WhatsApp, accertarsi che l'applicazione WhatsApp e' installata.", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).clickMenuItem(R.id.facebook);
		Intent facebook = next(); // its web feed dialog, there being no Facebook app
		assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
		assertEquals(URL, facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));

		// Registers an ACTION_SEND text/plain activity for each package, so the package manager
		// resolves the share intents the menu builds.
		for (String app : new String[] {"com.whatsapp", "com.twitter.android"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new android.content.pm.ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Share";
			shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app), info);
		}
		shadowOf(detail).clickMenuItem(R.id.whatsapp);
		Intent whatsapp = next();
		assertEquals("com.whatsapp", whatsapp.getPackage());
		// WhatsApp receives the URL alone, while Twitter gets the title, " - " and the URL.
		assertEquals(URL, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(detail).clickMenuItem(R.id.twitter);
		Intent twitter = next();
		assertEquals("com.twitter.android", twitter.getPackage());
		assertEquals("Derby, la vittoria all'ultimo minuto - " + URL, twitter.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eachOpenedArticleLowersTheInterstitialCountToZero() throws Exception {
		((Cn24Application) RuntimeEnvironment.getApplication()).getSettings();
		AppStart.settle(null);
		List<Integer> counts = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			open("101");
			counts.add(PrefsUtil.getInt(RuntimeEnvironment.getApplication().getString(R.string.interstitial_current_hit), -1));
		}
		// Each opened article lowers the counter by one until it reaches zero, where it stays; -1
		// would mean the key was never written.
		assertEquals(Arrays.asList(2, 1, 0, 0), counts);
	}

	@Test
	public void withoutALinkOrOnAServerErrorTheScreenCloses() throws Exception {
		// An intent without a reader link finishes at once.
		assertTrue(AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class)).isFinishing());

		// Reader id 999 gives a server error, so the no-connection dialog shows, and its negative
		// button closes the screen.
		NewsDetail detail = open("999");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.dialog_no_connection_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(detail.isFinishing());
	}
}

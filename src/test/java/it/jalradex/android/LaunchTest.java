/*
 * Checks the launch flow from SplashScreenActivity to MainActivity and the home screen's actions.
 * launchSplash settles the launch through AppStart, giving MainActivity when settings and news
 * load, and the splash with a dialog when there is no network or an answer fails. The other tests
 * start MainActivity directly, with or without news, to check the news tap and the menu.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.cymeren.datamodel.News;
import it.jalradex.stub.AppStart;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends ServerTest {

	private Activity launchSplash() throws Exception {
		return AppStart.settle(AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)));
	}

	@Test
	public void launchReachesTheHomeWithTheNews() throws Exception {
		Activity home = launchSplash();
		assertTrue(home instanceof MainActivity);
		List<String> texts = AppStart.texts(home.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(texts.contains("Derby, la vittoria all'ultimo minuto"));
		assertTrue(texts.contains("Mercato, arriva il nuovo attaccante"));
		assertTrue(texts.contains("Serie A, le probabili formazioni"));
		// The settings were fetched during launch as well, with 3 interstitial hits.
		assertEquals(3, ((Cn24Application) RuntimeEnvironment.getApplication()).getSettings().getAdex().getInsterstitial().getHits().intValue());
	}

	@Test
	public void withoutNetworkTheNoConnectionDialogShows() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No active network, so the splash shows the no-connection dialog and requests nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = launchSplash();
		assertTrue(splash instanceof SplashScreenActivity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_no_connection_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertTrue(server.requests().isEmpty());
	}

	/** Launches, expects the retry dialog, and taps its Riprova, which launches the splash again. */
	private void retryDialogLaunchesAgain() throws Exception {
		Activity splash = launchSplash();
		assertTrue(splash instanceof SplashScreenActivity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.dialog_errore_parserizzazione), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The retry starts SplashScreenActivity anew instead of retrying inside the one on screen.
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnparsableOrFailedAnswerShowsTheRetryDialogWhichLaunchesAgain() throws Exception {
		// An HTML body where news JSON is expected cannot be parsed.
		write("news.json", "<html>errore</html>");
		retryDialogLaunchesAgain();
		// Restoring the news from stubs/data leaves a missing settings answer as the only failure,
		// and it also leads to the retry dialog.
		write("news.json", new String(Files.readAllBytes(Paths.get("stubs/data/news.json")), "UTF-8"));
		Files.delete(data.resolve("settings.json"));
		retryDialogLaunchesAgain();
	}

	@Test
	public void tappingANewsOpensItsDetail() throws Exception {
		ArrayList<News> news = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/news.json")), "UTF-8"), new TypeToken<ArrayList<News>>() {}.getType());
		// Passing the news in the ".news" extra gives MainActivity its rows without a load.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(".news", news);
		Activity home = AppStart.launch(intent);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerViewNews);
		// Tapping the second row sends NewsDetail its URL, position 1, the whole list of 3 and the
		// news URL path.
		list.getChildAt(1).findViewById(R.id.row_news_container).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(news.get(1).getSrc(), detail.getStringExtra(".urlNews"));
		assertEquals(1, detail.getIntExtra("position", -1));
		assertEquals(3, ((ArrayList<?>) detail.getSerializableExtra("lista_news")).size());
		assertEquals("http://www.sportnews.example/json_app/getNews.php", detail.getStringExtra(".newsUrlPath"));
	}

	@Test
	public void theHomeMenuOpensTheTableTheScorersTheFixturesAndTheContest() throws Exception {
		Activity home = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Each item gives the menu title, the expected activity and the expected ".classifica"
		// value.
		String[][] items = {{"Classifica", ActivityClassifica.class.getName(), "1"}, {"Marcatori", ActivityClassifica.class.getName(), "2"},
				{"Calendario", CalendarioActivity.class.getName(), "1"}, {"Concorso", ActivityContest.class.getName(), "1"}};
		for (String[] item : items) {
			AppStart.chooseMenuItem(home, item[0]);
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(item[1], opened.getComponent().getClassName());
			// The value is read with 1 as the default, so an expected 1 also passes for an intent
			// without the extra.
			assertEquals(Integer.parseInt(item[2]), opened.getIntExtra(".classifica", 1));
		}
	}
}

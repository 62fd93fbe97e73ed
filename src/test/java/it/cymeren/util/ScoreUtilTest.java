/*
 * Checks, under Robolectric, how many contest points the screens store in preferences. register
 * writes the user, name and contest info that scoring reads, each test then opens screens, and
 * score reads the stored ScoreContest back through Gson. Standings, scorers and fixtures score
 * once a day, each opening of the photo viewer scores, and an article scores on timers that run in
 * real time. Without a user, or with a contest that has ended, nothing scores, so the tests that
 * expect points call register before launching anything.
 */
package it.cymeren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.cymeren.datamodel.News;
import it.cymeren.datamodel.ScoreContest;
import it.jalradex.android.ActivityClassifica;
import it.jalradex.android.CalendarioActivity;
import it.jalradex.android.NewsDetail;
import it.jalradex.android.PhotoPagerActivity;
import it.jalradex.android.R;
import it.jalradex.android.ServerTest;
import it.jalradex.stub.AppStart;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The contest points that the screens add, for the registered user 1001 of contest/users.json. */
public class ScoreUtilTest extends ServerTest {

	private static final String ARTICLE = "http://www.sportnews.example/calcio/derby-vittoria-n101.html";

	/**
	 * A null contest falls back to the contest/infocontest.json data file, which the scoring tests
	 * treat as an active contest; a given string is stored as is, so a contest that has already
	 * ended can be set up.
	 */
	private void register(String contest) throws Exception {
		PrefsUtil.putString(ScoreUtil.USER_PREF_KEY, "{\"id\":\"1001\",\"fbid\":\"10150000000000001\"}");
		PrefsUtil.putString(ScoreUtil.USERNAME, "Giulia Bianchi");
		PrefsUtil.putString(ScoreUtil.CONTEST_INFO_KEY, contest != null ? contest : new String(Files.readAllBytes(data.resolve("contest/infocontest.json")), "UTF-8"));
	}

	/**
	 * Gson returns null for the null default of an empty store, and a new ScoreContest is returned
	 * instead, so the tests expect a score of 0 before anything scores.
	 */
	private static ScoreContest score() {
		ScoreContest score = new Gson().fromJson(PrefsUtil.getString("scoreContest", null), ScoreContest.class);
		return score != null ? score : new ScoreContest();
	}

	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * The same one-item list goes in as both the photo array and the news URL array that the
	 * viewer reads.
	 */
	private static void openPhotos() throws Exception {
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList("http://www.sportnews.example/immagini/derby.jpg"));
		AppStart.launch(screen(PhotoPagerActivity.class).putExtra(".photoArray", photos).putExtra(".urlNewsArray", photos));
	}

	@Test
	public void standingsScorersAndFixturesAddTheirPointOnceADay() throws Exception {
		register(null);
		// Two rounds of the three screens make six openings, but the expected score is 3, because
		// each kind adds at most one point a day.
		for (int i = 0; i < 2; i++) {
			AppStart.launch(screen(ActivityClassifica.class).putExtra(".classifica", 1));
			AppStart.launch(screen(ActivityClassifica.class).putExtra(".classifica", 2));
			AppStart.launch(screen(CalendarioActivity.class));
		}
		assertEquals(3, score().getScore());

		// Moving the last standings date back 24 hours and storing it again makes the next
		// standings opening count as a new day, so the score goes from 3 to 4.
		ScoreContest yesterday = score();
		yesterday.setLastClassifica(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		PrefsUtil.putString("scoreContest", new Gson().toJson(yesterday));
		AppStart.launch(screen(ActivityClassifica.class).putExtra(".classifica", 1));
		assertEquals(4, score().getScore());
	}

	@Test
	public void eachOpeningOfThePhotoViewerAddsItsPoint() throws Exception {
		register(null);
		// Unlike the daily screens, both openings score, giving 2.
		openPhotos();
		openPhotos();
		assertEquals(2, score().getScore());
	}

	@Test
	public void noPointsWithoutARegisteredUserOrAnActiveContest() throws Exception {
		// No user is registered yet, so neither screen scores.
		AppStart.launch(screen(ActivityClassifica.class).putExtra(".classifica", 1));
		openPhotos();
		assertEquals(0, score().getScore());

		// A registered user with a contest whose end date has passed still scores nothing.
		register("{\"status\": true, \"start\": \"01/09/2025\", \"end\": \"16/12/2025\", \"regolamento\": \"\"}");
		AppStart.launch(screen(ActivityClassifica.class).putExtra(".classifica", 1));
		openPhotos();
		assertEquals(0, score().getScore());
	}

	/** Waits (the read timers are java.util.Timer: real time) until the score is reached; returns the ms since start. */
	private static long waitFor(int points, long start) throws InterruptedException {
		// Polls every 100 ms and gives up after 45 s, so a missing point fails at the assertEquals
		// instead of hanging. The returned elapsed time lets callers check that a point did not
		// come early.
		while (score().getScore() < points && System.currentTimeMillis() - start < 45000)
			Thread.sleep(100);
		assertEquals(points, score().getScore());
		return System.currentTimeMillis() - start;
	}

	@Test
	public void readingAnArticleAdds1After10sAnd2MoreAfter30s() throws Exception {
		register(null);
		long start = System.currentTimeMillis();
		AppStart.launch(screen(NewsDetail.class).putExtra(".urlNews", ARTICLE));
		// Both times are measured from before the launch, so 1 point at 10 s or later and 3 points
		// at 30 s or later show that neither timer fires before its delay.
		assertTrue(waitFor(1, start) >= 10000);
		assertTrue(waitFor(3, start) >= 30000);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletOnlyTheArticleOpenedInPlaceLastScores() throws Exception {
		register(null);
		// The sw600dp qualifier gives the tablet layout with a side list, and the news from
		// news.json fill that list.
		ArrayList<News> list = new Gson().fromJson(new String(Files.readAllBytes(data.resolve("news.json")), "UTF-8"), new TypeToken<ArrayList<News>>() {}.getType());
		ActivityController<NewsDetail> article = Robolectric.buildActivity(NewsDetail.class, screen(NewsDetail.class).putExtra(".urlNews", list.get(0).getSrc())
				.putExtra("lista_news", list).putExtra(".newsUrlPath", "http://www.sportnews.example/json_app/getNews.php")).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // shows the side list, loading nothing
		RecyclerView side = (RecyclerView) article.get().findViewById(R.id.recyclerViewNews);
		// Timing starts at the tap, because the article opened in place is the one expected to
		// score.
		long opened = System.currentTimeMillis();
		side.getChildAt(0).findViewById(R.id.row_news_container).performClick();
		waitFor(1, opened);
		// Sleeps until 12 s after the tap, past the 10 s point, and the score is still 1, so the
		// article loaded by setup added no point of its own.
		Thread.sleep(Math.max(0, opened + 12000 - System.currentTimeMillis()));
		assertEquals(1, score().getScore());
		article.pause().stop();
	}

	@Test
	public void aStoppedArticleAddsNothing() throws Exception {
		register(null);
		ActivityController<NewsDetail> article = Robolectric.buildActivity(NewsDetail.class, screen(NewsDetail.class).putExtra(".urlNews", ARTICLE)).setup();
		// Pausing and stopping right after setup, then sleeping past the 10 s mark, shows that a
		// stopped article's read timer adds nothing.
		article.pause().stop();
		Thread.sleep(11000);
		assertEquals(0, score().getScore());
	}
}

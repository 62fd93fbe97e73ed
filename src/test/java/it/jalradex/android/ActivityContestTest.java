/*
 * Checks ActivityContest, which shows the contest period, the ranking and the stored user's own
 * position and score. open stores the user's id JSON and, for a registered user, the name, then
 * launches and settles the screen, which asks the server for the contest info and then the
 * ranking. Tests cover the texts, the rules screen, refresh, empty or partial rankings, an ended
 * contest, a user who is not registered and a failing server, reading dialogs through
 * ShadowDialog.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScoreUtil;
import it.jalradex.stub.AppStart;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ActivityContestTest extends ServerTest {

	/** Opens the contest for user 1001 of contest/users.json: registered, or with his data but not his name. */
	private static Activity open(boolean registered) throws Exception {
		PrefsUtil.putString(ScoreUtil.USER_PREF_KEY, "{\"id\":\"1001\",\"fbid\":\"10150000000000001\"}");
		// Without the name the user counts as not registered, as the not-logged-in test shows,
		// even though the id JSON is stored.
		if (registered)
			PrefsUtil.putString(ScoreUtil.USERNAME, "Giulia Bianchi");
		return AppStart.settle(AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityContest.class)));
	}

	private static List<String> texts(Activity activity) {
		return AppStart.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	/**
	 * Checks that the newest dialog is showing before reading its message view.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void showsTheContestTheRankingAndTheUsersPosition() throws Exception {
		Activity contest = open(true);
		List<String> texts = texts(contest);
		assertTrue(texts.contains("Concorso valido dal 01/09/2026 al 31/12/2099"));
		// Ranking positions are padded to two characters (" 1"), while the user's own position
		// field shows "2" unpadded.
		assertTrue(texts.containsAll(Arrays.asList("Aggiornata al: 16/12/2026 23:00",
				" 1", "Marco Rossi", "152", " 2", "Giulia Bianchi", "140", " 3", "Luca Verdi", "97")));
		assertEquals("2", ((TextView) contest.findViewById(R.id.textViewPosizioneUtente)).getText().toString());
		assertEquals("Giulia Bianchi", ((TextView) contest.findViewById(R.id.textViewNomeUtente)).getText().toString());
		assertEquals("140", ((TextView) contest.findViewById(R.id.textViewPunteggioUtente)).getText().toString());
		assertEquals("Aggiornato al: 16/12/2026 alle 23:00", ((TextView) contest.findViewById(R.id.textViewAggiornamentoClassifica)).getText().toString());
		assertTrue(server.requests().contains("https:/apps/contest/batch.php")); // the user's id and token go over TLS

		// Tapping the share-icons container opens WebActivity with the rules wrapped in an HTML
		// page under a Regolamento heading.
		contest.findViewById(R.id.containerShareIcone).performClick();
		Intent rules = shadowOf(contest).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		assertTrue(rules.getStringExtra(".dataToLoad").startsWith("<html><body><h2>Regolamento</h2>"));
		assertTrue(rules.getStringExtra(".dataToLoad").endsWith("</p></body></html>"));

		// Only the last-update time changes in the ranking file, so the new text appears only if
		// the refresh fetched the ranking again.
		write("contest/getrank.json", new String(Files.readAllBytes(data.resolve("contest/getrank.json")), "UTF-8").replace("16/12/2026 23:00", "17/12/2026 08:00"));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) contest.findViewById(R.id.swipe_container);
		pullToRefresh(swipe);
		AppStart.settle(contest);
		assertTrue(texts(contest).contains("Aggiornata al: 17/12/2026 08:00"));
	}

	@Test
	public void anEmptyRankingOrOneWithoutItsListIsAskedForOnceAndTheScreenStays() throws Exception {
		// Two rounds: an empty answer, and one that has lastupdate but no ranking list.
		for (String ranking : new String[] {"", "{\"lastupdate\": \"17/12/2026 08:00\"}"}) {
			write("contest/getrank.json", ranking);
			// Counted before each open, because the request log keeps the earlier round's
			// requests.
			int before = Collections.frequency(server.requests(), "/apps/contest/batch.php");
			Activity contest = open(true);
			assertFalse(contest.isFinishing());
			assertEquals("140", ((TextView) contest.findViewById(R.id.textViewPunteggioUtente)).getText().toString());
			// Exactly two requests per round, info then ranking, so a bad ranking is not asked for
			// again and the user's score still shows.
			assertEquals(2, Collections.frequency(server.requests(), "/apps/contest/batch.php") - before); // info, ranking
		}
	}

	@Test
	public void anEndedContestShowsTheNoContestDialogAndResetsTheStoredContest() throws Exception {
		// A contest whose end date has already passed.
		write("contest/infocontest.json", "{\"status\": true, \"start\": \"01/09/2025\", \"end\": \"16/12/2025\", \"regolamento\": \"\"}");
		Activity contest = open(true);
		assertEquals(contest.getString(R.string.no_concorso_attivo), dialogMessage());
		// The screen clears the stored contest info, so reading it gives back the null default.
		assertNull(PrefsUtil.getString(ScoreUtil.CONTEST_INFO_KEY, null));
	}

	@Test
	public void withoutARegisteredUserTheNotLoggedInDialogsOkClosesTheScreen() throws Exception {
		Activity contest = open(false);
		assertEquals(contest.getString(R.string.testo_cocorso_utente_non_loggato), dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, after which the screen must be
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(contest.isFinishing());
		// A user who is not registered causes no request at all.
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void aServerErrorShowsTheErrorDialog() throws Exception {
		// Without the info file the first request fails, and the generic error text shows.
		Files.delete(data.resolve("contest/infocontest.json"));
		open(true);
		assertEquals("Si e' verificato un errore, si prega di riprovare.", dialogMessage());
	}
}

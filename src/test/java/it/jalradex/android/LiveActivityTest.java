/*
 * Robolectric tests of LiveActivity, the match screen that shows a result, a date, a commentary
 * list and lineups, served from ServerTest's data folder. A test may first rewrite live/1.json
 * from example(), usually through commentary(). open() then builds the activity for a match id and
 * sets its private refreshInterval before the lifecycle starts. It pumps the main looper with
 * until() until the title fills or a dialog appears. rows() renders every adapter position to one
 * string, so a whole list is checked with a single assertEquals. The @After pause runs before
 * ServerTest's own @After stops the server, because JUnit runs a subclass's @After methods first.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Runs with Italian resources, so strings and formatted dates come out in Italian, as in "16
 * dicembre 2026 alle ore 20:45".
 */
@Config(qualifiers = "it")
public class LiveActivityTest extends ServerTest {

	/**
	 * Kept in a field so stopTimer can pause the activity open() built; every test here calls
	 * open, so the field is set when stopTimer runs.
	 */
	private ActivityController<LiveActivity> controller;

	/** Starts the screen on match id, the reload timer every interval ms, and waits for the first answer. */
	private LiveActivity open(String id, int interval) throws Exception {
		// The match id travels in the ".idNews" extra, the same key NewsDetailTest expects when an
		// article opens its live screen.
		controller = Robolectric.buildActivity(LiveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra(".idNews", id));
		// The field is set on controller.get() before setup() runs onCreate and the rest of the
		// lifecycle, so the activity's first read of the interval already sees the test's value.
		java.lang.reflect.Field field = LiveActivity.class.getDeclaredField("refreshInterval");
		field.setAccessible(true);
		field.setInt(controller.get(), interval);
		final LiveActivity live = controller.setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Either outcome ends the wait: a filled title means the match loaded, and any
				// dialog means loading failed, as with id "99".
				return text(live.getWindow().getDecorView(), R.id.textViewTitoloRisultato).length() > 0 || ShadowDialog.getLatestDialog() != null;
			}
		});
		return live;
	}

	@After
	public void stopTimer() {
		controller.pause();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// The deadline is real time, 10 s. On a timeout until returns silently and the assertions
		// that follow report the failure.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(View view, int id) {
		// Assumes the id names a TextView in that view; a missing id throws a
		// NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Each row of the list as its adapter binds it: [section header] when shown, minute, (icon) when shown, text. */
	private static List<String> rows(RecyclerView list) {
		// Holders are created and bound directly from the adapter instead of read from laid-out
		// children, so rows that would be scrolled off screen are included too.
		List<String> rows = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			// tvTempo and imageCronaca exist only in some row layouts, so null is tested.
			// containerSection is looked up without a check, so every row type must have it.
			View row = holder.itemView, minute = row.findViewById(R.id.tvTempo), icon = row.findViewById(R.id.imageCronaca);
			// Traced example: the section "Secondo Tempo" is visible, the minute reads "46'" and
			// the icon is hidden, giving "[Secondo Tempo] 46' Riprende il gioco.". A text-only row
			// has no tvTempo, so it gets no leading space.
			rows.add((row.findViewById(R.id.containerSection).getVisibility() == View.VISIBLE ? "[" + text(row, R.id.tvSection) + "] " : "")
					+ (minute != null ? text(row, R.id.tvTempo) + " " : "")
					+ (icon != null && icon.getVisibility() == View.VISIBLE ? "(icon) " : "") + text(row, R.id.tvTesto));
		}
		return rows;
	}

	private JsonObject example() throws Exception {
		// Reads the copy in the temporary data folder each time, so each test edits its own fresh
		// tree and then writes it back with write().
		return JsonParser.parseString(new String(Files.readAllBytes(data.resolve("live/1.json")), "UTF-8")).getAsJsonObject();
	}

	private static JsonObject commentary(JsonObject live) {
		// The commentary object is keyed by match phase, such as "fine", "secondotempo" and
		// "prepartita", each holding an array of entries.
		return live.getAsJsonObject("commento").getAsJsonObject("data");
	}

	private static int color(View view) {
		// Assumes both tab backgrounds are plain ColorDrawables; any other background throws
		// ClassCastException.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void showsScoreDateCommentaryAndLineups() throws Exception {
		LiveActivity live = open("1", 30000);
		View screen = live.getWindow().getDecorView();
		assertEquals("Roma 2 - Lazio 1", text(screen, R.id.textViewTitoloRisultato));
		assertEquals("16 dicembre 2026 alle ore 20:45", text(screen, R.id.textViewTitoloData));
		assertEquals(View.GONE, live.findViewById(R.id.containerGif).getVisibility());
		// The expected order is: the end phase first, then the second half, the interval, the
		// first half, the prematch, and finally the stadium and referee rows. Within a phase the
		// minutes ascend (1', 23', 41'), and the section header appears only on the phase's first
		// row. The icon marks goal entries.
		assertEquals(Arrays.asList(
				"[Fine] Finisce qui: la Roma vince il derby.",
				"[Secondo Tempo] 46' Riprende il gioco.",
				"78' (icon) Russo su punizione: è 2-1!",
				"[Intervallo] Si va al riposo sull'1-1.",
				"[Primo Tempo] 1' Fischio d'inizio, batte la Roma.",
				"23' (icon) Gol di Galli, sinistro sul primo palo!",
				"41' (icon) Pareggio di Caruso di testa.",
				"[Prepartita] Benvenuti all'Olimpico per il derby.",
				"Il campo è in ottime condizioni.",
				"[Stadio] Stadio Olimpico",
				"[Arbitro] Mario Ferrari"), rows((RecyclerView) live.findViewById(R.id.recyclerViewCronaca)));
		// The lineup list also ends with the stadium and referee rows.
		assertEquals(Arrays.asList(
				"[Formazione Roma] Rossi; Bianchi, Neri, Gialli; Verdi, Conti, Russo, Ferri; Galli, Costa, Fabbri",
				"[Panchina Roma] Santoro, Vitale, Longo",
				"[Formazione Lazio] Greco; Bruno, Marino, Rizzi, Lombardi; Moretti, Barbieri, Fontana; Serra, Caruso, Mariani",
				"[Panchina Lazio] Leone, Martini, Gatti",
				"[Stadio] Stadio Olimpico",
				"[Arbitro] Mario Ferrari"), rows((RecyclerView) live.findViewById(R.id.recyclerViewFormazioni)));

		// Colours are read from resources, so the assertions follow the app's colour values rather
		// than fixed numbers.
		int dark = ContextCompat.getColor(live, R.color.colorPrimaryDark), white = ContextCompat.getColor(live, R.color.white);
		int grey = ContextCompat.getColor(live, R.color.grigio_chiaro);
		View cronaca = live.findViewById(R.id.containerCronaca), formazioni = live.findViewById(R.id.containerFormazioni);
		formazioni.performClick();
		assertEquals(View.GONE, live.findViewById(R.id.swipe_containerCronaca).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.swipe_containerFormazioni).getVisibility());
		// The selected tab gets the dark background, and its label is white. The other tab gets a
		// white background with a light grey label.
		assertEquals(Arrays.asList(white, dark, grey, white), Arrays.asList(color(cronaca), color(formazioni),
				((TextView) live.findViewById(R.id.textCronaca)).getCurrentTextColor(), ((TextView) live.findViewById(R.id.textFormazioni)).getCurrentTextColor()));
		cronaca.performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.swipe_containerCronaca).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.swipe_containerFormazioni).getVisibility());
		assertEquals(Arrays.asList(dark, white, white, grey), Arrays.asList(color(cronaca), color(formazioni),
				((TextView) live.findViewById(R.id.textCronaca)).getCurrentTextColor(), ((TextView) live.findViewById(R.id.textFormazioni)).getCurrentTextColor()));
	}

	@Test
	public void withoutTheRefereeOrThePrematchTheStadiumRowFollowsTheLastEvents() throws Exception {
		JsonObject live = example();
		// With the referee and the prematch removed, the list ends with the last first-half event
		// followed by the stadium row, and no referee row.
		live.getAsJsonObject("details").getAsJsonObject("data").remove("arbitro");
		commentary(live).remove("prepartita");
		write("live/1.json", live.toString());
		List<String> rows = rows((RecyclerView) open("1", 30000).findViewById(R.id.recyclerViewCronaca));
		assertEquals(Arrays.asList("41' (icon) Pareggio di Caruso di testa.", "[Stadio] Stadio Olimpico"), rows.subList(rows.size() - 2, rows.size()));
	}

	@Test
	public void aMatchWithNoCommentaryYetShowsItsTitleAndTheGif() throws Exception {
		JsonObject live = example();
		// Gson's JsonObject.add stores a null as JsonNull, so the served commentary is JSON null.
		// The screen must stay open, show the title and keep the GIF visible.
		live.getAsJsonObject("commento").add("data", null);
		write("live/1.json", live.toString());
		LiveActivity screen = open("1", 30000);
		assertFalse(screen.isFinishing());
		assertEquals("Roma 2 - Lazio 1", text(screen.getWindow().getDecorView(), R.id.textViewTitoloRisultato));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.containerGif).getVisibility());
	}

	/** The example match with no end entries, as the server holds it before the reload. */
	private JsonObject writeWithoutEnd() throws Exception {
		JsonObject live = example();
		// The end array is taken out and its first entry kept. The file is written without the end
		// phase and before the 90' entry is added. The returned tree, with the 90' entry and the
		// rebuilt end array, is what a later write serves.
		JsonObject end = commentary(live).remove("fine").getAsJsonArray().get(0).getAsJsonObject();
		write("live/1.json", live.toString());
		commentary(live).getAsJsonArray("secondotempo").add(JsonParser.parseString("{\"minuto\": \"90\", \"testo\": \"Recupero: 4 minuti.\"}"));
		commentary(live).add("fine", JsonParser.parseString("[" + end + "]"));
		return live;
	}

	private Callable<Boolean> shows(final RecyclerView list, final String row) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(row);
			}
		};
	}

	// The reload runs on a java.util.Timer, whose thread waits in real time, not on Robolectric's clock: the
	// test shortens its period from 30 s to 1 s so that the real timer's repeated run can be seen.
	@Test
	public void theTimerReloadShowsNewEntriesAndHidesTheGifOnceTheMatchEnds() throws Exception {
		// Starts from the version without an end phase, so at first the GIF is visible and the
		// second-half header is the top row.
		JsonObject ended = writeWithoutEnd();
		// A 1000 ms period lets the real Timer fire again within until's 10 s limit.
		LiveActivity live = open("1", 1000);
		RecyclerView list = (RecyclerView) live.findViewById(R.id.recyclerViewCronaca);
		assertEquals(View.VISIBLE, live.findViewById(R.id.containerGif).getVisibility());
		assertEquals("[Secondo Tempo] 46' Riprende il gioco.", rows(list).get(0));
		write("live/1.json", ended.toString());
		until(shows(list, "90' Recupero: 4 minuti."));
		// The 90' entry is appended after 78', so it is not at index 1. Only the new end header at
		// the top and the second-half header after it are checked by position.
		assertEquals(Arrays.asList("[Fine] Finisce qui: la Roma vince il derby.", "[Secondo Tempo] 46' Riprende il gioco."), rows(list).subList(0, 2));
		assertTrue(rows(list).contains("90' Recupero: 4 minuti."));
		assertEquals(View.GONE, live.findViewById(R.id.containerGif).getVisibility());
	}

	@Test
	public void aPullToRefreshReloads() throws Exception {
		JsonObject ended = writeWithoutEnd();
		// With a 30 s period the timer cannot fire during the 10 s wait, so only the pull can
		// cause the reload.
		LiveActivity live = open("1", 30000);
		RecyclerView list = (RecyclerView) live.findViewById(R.id.recyclerViewCronaca);
		write("live/1.json", ended.toString());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) live.findViewById(R.id.swipe_containerCronaca);
		pullToRefresh(swipe);
		until(shows(list, "90' Recupero: 4 minuti."));
		assertTrue(rows(list).contains("90' Recupero: 4 minuti."));
		// The spinner must be cleared once the reload has been shown.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void anUnknownMatchShowsTheNoConnectionDialogWhoseOkCloses() throws Exception {
		// The example data holds no match "99", so loading fails and the no-connection dialog is
		// expected.
		LiveActivity live = open("99", 30000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(live.getString(R.string.dialog_no_connection_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button is the one that closes the screen; idle() runs the work it posts
		// before finishing is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(live.isFinishing());
	}

	@Test
	public void aDateThatDoesNotParseShowsTheRawDate() throws Exception {
		JsonObject live = example();
		// A slash date does not parse, so the screen shows the raw date joined to the time with
		// "ora", unlike the parsed "alle ore" form.
		live.getAsJsonObject("details").getAsJsonObject("data").addProperty("data", "16/12/2026");
		write("live/1.json", live.toString());
		assertEquals("16/12/2026 ora 20:45", text(open("1", 30000).getWindow().getDecorView(), R.id.textViewTitoloData));
	}
}

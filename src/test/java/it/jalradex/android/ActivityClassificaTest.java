/*
 * Checks the standings screen ActivityClassifica against the data files its requests are answered
 * from. It covers the table and scorer rows, the headers, the position badges, the alternating row
 * colours, pull-to-refresh and the error state. open puts the table type in the ".classifica"
 * extra and settles the screen through AppStart before any view is read. Tests that change a data
 * file do so before open or before a refresh, so the next load reads the new content.
 */
package it.jalradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalradex.stub.AppStart;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ActivityClassificaTest extends ServerTest {

	private Activity open(int type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityClassifica.class).putExtra(".classifica", type);
		return AppStart.settle(AppStart.launch(intent));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "h1000dp") // a screen tall enough for all the rows
	public void showsTheWholeTableWithColumnTitlesBadgesAndAlternatingRows() throws Exception {
		// The first object has an empty team and gives the column titles: its detail_0 and
		// detail_7 become the header's PT and DR, while the header's team column shows SQUADRA.
		StringBuilder table = new StringBuilder("[{\"team\": \"\", \"detail_0\": \"PT\", \"detail_7\": \"DR\"}");
		for (int i = 1; i <= 20; i++)
			table.append(", {\"team\": \"Squadra ").append(i).append("\", \"logo\": \"http://www.sportsite.example/loghi/").append(i).append(".png\", \"detail_0\": \"").append(60 - i).append("\"}");
		write("classificaSerieA.json", table.append("]").toString());
		Activity activity = open(ActivityClassifica.TAB_SERIE_A);
		View header = activity.findViewById(R.id.riga_classifica_intestazione);
		assertTrue(header.isShown());
		assertEquals("SQUADRA", text(header, R.id.tvTeam));
		assertEquals("PT", text(header, R.id.tvDetail_0));
		assertEquals("DR", text(header, R.id.tvDetail_7));
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
		// The file holds 21 objects but the list shows 20 rows, so the title object is not a row;
		// the h1000dp screen keeps all 20 laid out.
		assertEquals(20, list.getChildCount());
		int s = R.drawable.scudetto, c = R.drawable.champions_league_classifica, e = R.drawable.europa_league_classifica, b = R.drawable.serie_b;
		// Expected badge for each position: 1st scudetto, 2nd and 3rd champions_league_classifica,
		// 4th and 5th europa_league_classifica, 18th to 20th serie_b, and 0 for no badge.
		int[] badges = {s, c, c, e, e, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, b, b, b};
		for (int i = 0; i < 20; i++) {
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			// Positions are padded to two characters, so the first row reads " 1".
			assertEquals(String.format("%2d", i + 1), text(row, R.id.tvPosition));
			assertEquals("Squadra " + (i + 1), text(row, R.id.tvTeam));
			assertEquals(String.valueOf(59 - i), text(row, R.id.tvDetail_0));
			ImageView badge = (ImageView) row.findViewById(R.id.ivLogoPremium);
			// A badge that is not visible counts as 0, so a row without a badge fails if it shows
			// one.
			assertEquals(badges[i], badge.getVisibility() == View.VISIBLE ? shadowOf(badge.getDrawable()).getCreatedFromResId() : 0);
			// Even indices, the 1st, 3rd and so on, get grigio_chiaro, and odd ones get white.
			int colour = activity.getResources().getColor(i % 2 == 0 ? R.color.grigio_chiaro : R.color.white);
			assertEquals(colour, ((ColorDrawable) row.getBackground()).getColor());
		}
	}

	@Test
	public void showsTheScorersRanked() throws Exception {
		Activity activity = open(ActivityClassifica.TAB_MARCATORI);
		// The scorers have their own header, and the table header must be hidden.
		assertTrue(activity.findViewById(R.id.riga_classifica_marcatori_intestazione).isShown());
		assertFalse(activity.findViewById(R.id.riga_classifica_intestazione).isShown());
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
		assertEquals(3, list.getChildCount());
		String[] names = {"Rossi (Napoli)", "Bianchi (Roma)", "Verdi (Torino)"};
		for (int i = 0; i < 3; i++) {
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			// Scorer positions are not padded, unlike the table's " 1".
			assertEquals(String.valueOf(i + 1), text(row, R.id.tvPosition));
			assertEquals(names[i], text(row, R.id.tvPlayer));
		}
	}

	@Test
	public void aPullToRefreshReloadsTheTable() throws Exception {
		Activity activity = open(ActivityClassifica.TAB_SERIE_A);
		// A team is renamed in the file after the first load, so the new name can appear only if
		// the refresh fetches again.
		String table = new String(Files.readAllBytes(data.resolve("classificaSerieA.json")), "UTF-8");
		write("classificaSerieA.json", table.replace("\"Napoli\"", "\"Napoli FC\""));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
		pullToRefresh(swipe);
		AppStart.settle(activity);
		// Two requests to the table endpoint: the opening load and the refresh.
		assertEquals(2, Collections.frequency(server.requests(), "/json_app/classificaSerieA.v2.php"));
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
		assertEquals("Napoli FC", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvTeam));
		// The spinner must be off once the reload has finished.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void aPullToRefreshAfterAnEmptyAnswerLoadsTheScorers() throws Exception {
		String scorers = new String(Files.readAllBytes(data.resolve("classificaMarcatori.json")), "UTF-8");
		// The first load gets an empty answer, and the real data is written back only after open,
		// so the 3 rows can come only from the refresh.
		write("classificaMarcatori.json", "");
		Activity activity = open(ActivityClassifica.TAB_MARCATORI);
		write("classificaMarcatori.json", scorers);
		pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container));
		AppStart.settle(activity);
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv)).getChildCount());
	}

	@Test
	public void aServerErrorHidesTheListAndShowsTheErrorText() throws Exception {
		// Deleting the file makes the table request fail.
		Files.delete(data.resolve("classificaSerieA.json"));
		Activity activity = open(ActivityClassifica.TAB_SERIE_A);
		assertEquals(View.GONE, activity.findViewById(R.id.swipe_container).getVisibility());
		assertTrue(activity.findViewById(R.id.textError).isShown());
	}
}

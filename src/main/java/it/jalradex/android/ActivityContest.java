/*
 * Shows a contest screen. It first checks stored preferences for a registered user and then posts
 * an "infocontest" request. Only when the reply's status is true and ScoreUtil judges the contest
 * active does it fetch the user's own standing and the full ranking. The ranking fills a
 * RecyclerView through the inner ClassificaAdapter, and a pull-to-refresh clears the list and
 * fetches the ranking again. All three requests are POSTs to the same batch endpoint, told apart
 * by the "a" parameter and sent with caching off on the shared Volley queue. Failures on the
 * contest-info path show a dialog whose OK closes the activity.
 */
package it.jalradex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import it.cymeren.datamodel.ClassificaContest;
import it.cymeren.datamodel.ContestInfoUser;
import it.cymeren.datamodel.InfoContest;
import it.cymeren.datamodel.RegisterUserContest;
import it.cymeren.util.Logger;
import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScoreUtil;
import it.cymeren.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityContest extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ActivityContest.class.getName();

	/**
	 * User-standing views filled by loadUserInfo; updateText instead shows the ranking's own
	 * last-update time from loadRanking.
	 */
	private TextView contestTitleText, myScoreText, updatedAtText, positionText, userNameText, userScoreText, updateText;
	private LinearLayout shareContainer;

	private RecyclerView recyclerView;
	/**
	 * Last parsed ranking reply, replaced on every non-null ranking response.
	 */
	private ClassificaContest classifica;
	private ClassificaAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;

	private InfoContest contestInfo;
	/**
	 * Same list object the adapter is built on, so clearing it here also empties the adapter's
	 * rows.
	 */
	private List<ClassificaContest.Classifica> classificaList;
	/**
	 * Parsed in onCreate before loadContestInfo is ever called; loadUserInfo reads its id and fbid
	 * when building its parameters.
	 */
	private RegisterUserContest registerUserContest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concorso);

		initViews();

		// Both the stored JSON and ScoreUtil's registration check must pass; otherwise nothing is
		// requested and the dialog's OK finishes the screen.
		String user = PrefsUtil.getString(ScoreUtil.USER_PREF_KEY, null);
		if (user != null && ScoreUtil.isUserRegistered()) {
			registerUserContest = new Gson().fromJson(user, RegisterUserContest.class);
			loadContestInfo("http://media.footballnews.example/apps/contest/batch.php");
		}
		else {
			showDialog(getString(R.string.attenzione), getString(R.string.testo_cocorso_utente_non_loggato), true);
		}

	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ImageView logo = (ImageView) findViewById(R.id.imageLogo);
		logo.setVisibility(View.VISIBLE);
		TextView titoloToolbar = (TextView) findViewById(R.id.textViewTitleToolbar);
		titoloToolbar.setVisibility(View.GONE);
		shareContainer = (LinearLayout) toolbar.findViewById(R.id.containerShareIcone);

		ImageView shareImgIcona = (ImageView) toolbar.findViewById(R.id.shareIcon);
		shareImgIcona.setImageResource(R.drawable.ic_regolamento_1);

		// The rules icon stays hidden until loadContestInfo confirms an active contest.
		shareContainer.setVisibility(View.INVISIBLE);

		contestTitleText = (TextView) findViewById(R.id.textViewTitoloConcorso);
		myScoreText = (TextView) findViewById(R.id.textViewIlTuoPunteggio);
		updatedAtText = (TextView) findViewById(R.id.textViewAggiornamentoClassifica);
		updateText = (TextView) findViewById(R.id.textAggiornamentoClassifica);
		positionText = (TextView) findViewById(R.id.textViewPosizioneUtente);
		userNameText = (TextView) findViewById(R.id.textViewNomeUtente);
		userScoreText = (TextView) findViewById(R.id.textViewPunteggioUtente);
		ImageView coppa = (ImageView) findViewById(R.id.imageViewCoppa);
		// Cup size derives from a thirteenth of the int screen width. With 1080 px that is 83
		// after integer division, giving a height of (int)(83/0.78)=106 and a width of
		// (int)(83*0.78)=64.
		coppa.getLayoutParams().height = (int) ((ScreenUtil.screenWidth / 13) / 0.78);
		coppa.getLayoutParams().width = (int) ((ScreenUtil.screenWidth / 13) * 0.78);

		recyclerView = (RecyclerView) findViewById(R.id.rv);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is turned on through a posted Runnable, so the call runs from the
				// view's message queue rather than inside this listener.
				swipeRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(true);
					}
				}, 0);

				// classificaList is null until a ranking has been parsed. When it is non-null, an
				// adapter also exists, so notifying is safe and shows an empty table while the new
				// request runs.
				if (classificaList != null) {
					classificaList.clear();
					adapter.notifyDataSetChanged();
				}
				loadRanking("http://media.footballnews.example/apps/contest/batch.php");
			}
		});
	}

	/**
	 * Fetches contest metadata and picks the path. An unparseable or null reply, or a network
	 * error, gives the generic error dialog. A false status gives the no-contest dialog. True
	 * status with ScoreUtil judging it inactive gives the same dialog plus resetContest. Otherwise
	 * the screen proceeds to load data.
	 */
	private void loadContestInfo(String url) {

		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					contestInfo = new Gson().fromJson(response.toString(), InfoContest.class);
					if (contestInfo != null) {
						// The raw reply is stored before any status check, so even an inactive
						// contest's info is saved.
						PrefsUtil.putString(ScoreUtil.CONTEST_INFO_KEY, response);
						if (contestInfo.getStatus()) {
							if (ScoreUtil.isContestActive(contestInfo)) {
								// User info and ranking are queued back to back with no ordering
								// between their replies; each callback touches only its own views.
								loadUserInfo();
								contestTitleText.setText("Concorso valido dal " + contestInfo.getStart() + " al "
										+ contestInfo.getEnd());
								loadRanking("http://media.footballnews.example/apps/contest/batch.php");

								shareContainer.setVisibility(View.VISIBLE);

								shareContainer.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										StringBuilder builder = new StringBuilder();

										// Opening html/body tags are added unless the text starts
										// with "<html>", and closing tags unless it ends with
										// "</html>". For example, "Rule 1" becomes
										// "<html><body>Rule 1</body></html>", while fully wrapped
										// text passes unchanged.
										if (!contestInfo.getRegolamento().startsWith("<html>")) {
											builder.append("<html>");
											builder.append("<body>");
										}
										builder.append(contestInfo.getRegolamento());
										if (!contestInfo.getRegolamento().endsWith("</html>")) {
											builder.append("</body>");
											builder.append("</html>");
										}

										Intent intent = new Intent(ActivityContest.this, WebActivity.class);
										// WebActivity receives the HTML markup under the
										// ".dataToLoad" extra.
										intent.putExtra(".dataToLoad", builder.toString());
										startActivity(intent);

									}
								});

							}
							else {
								// concorso non + attivo
								Logger.log(TAG, "il contest non è attivo, mostro dialog");

								ActivityContest.this.showDialog(getString(R.string.attenzione),
										getString(R.string.no_concorso_attivo), true);
								// resetContest runs only in this date-inactive branch, not when
								// the status flag is false.
								ScoreUtil.resetContest();
							}
						}
						else {
							ActivityContest.this.showDialog(getString(R.string.attenzione),
									getString(R.string.no_concorso_attivo), true);
						}
					}
					else {
						ActivityContest.this.showDialog(getString(R.string.attenzione),
								"Si e' verificato un errore, si prega di riprovare.", true);

					}
				}
				else {
					ActivityContest.this.showDialog(getString(R.string.attenzione),
							"Si e' verificato un errore, si prega di riprovare.", true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(TAG, "[onErrorResponse] response onFailure getContestInfo - statusCode --> " + error.getMessage());
				ActivityContest.this.showDialog(getString(R.string.attenzione),
						"Si e' verificato un errore, si prega di riprovare.", true);
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("a", "infocontest");
				return params;
			}

		};

		// With caching off, each call, including every pull-to-refresh, goes to the network.
		request.setShouldCache(false);
		Cn24Application.getRequestQueue().add(request);

	}

	/* START handling classifica */
	private void loadRanking(String url) {

		// Posts "getrank". A parsed reply shows the column header and last-update text and builds
		// a fresh adapter over the returned list. The spinner is switched off on both success and
		// error.
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Gson yields null for an empty body, which skips the table setup but still stops
				// the spinner below.
				classifica = new Gson().fromJson(response.toString(), ClassificaContest.class);
				if (classifica != null) {
					ScreenUtil.trackScreen("CLASSIFICA CONTEST");
					recyclerView = (RecyclerView) findViewById(R.id.rv);
					recyclerView.setLayoutManager(new LinearLayoutManager(ActivityContest.this));
					LinearLayout containerNomiColonne = (LinearLayout) findViewById(R.id.riga_classifica_concorso_intestazione);
					containerNomiColonne.setVisibility(View.VISIBLE);
					updateText.setText("Aggiornata al: " + classifica.getLastupdate());
					classificaList = classifica.getClassifica();
					if (classificaList != null) {
						// If the reply has no list, the previous adapter stays attached with
						// whatever rows it still holds, possibly none after a refresh cleared
						// them.
						adapter = new ClassificaAdapter(classificaList, recyclerView);
						recyclerView.setAdapter(adapter);
					}
				}

				if (adapter != null)
					adapter.notifyDataSetChanged();
				swipeRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
					}
				}, 0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(TAG, "[onErrorResponse] response onFailure News - statusCode --> " + error.getMessage());

				swipeRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
					}
				}, 0);

				// After an error the whole swipe container is hidden, so the table and
				// pull-to-refresh are gone for this activity instance.
				swipeRefresh.setVisibility(View.GONE);

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("a", "getrank");
				return params;
			}

		};

		request.setShouldCache(false);
		Cn24Application.getRequestQueue().add(request);

	}

	/**
	 * Binds ranking rows to one row layout; list index is rank minus one.
	 */
	public class ClassificaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<ClassificaContest.Classifica> classifica = new ArrayList<>();
		private final int rowViewType = 2;
		private final int defaultViewType = 1;

		/**
		 * Keeps the given list by reference, so outside changes to it show up after a notify; a
		 * null list triggers another ranking request.
		 */
		public ClassificaAdapter(List<ClassificaContest.Classifica> classifica, RecyclerView rv) {
			if (classifica != null) {
				this.classifica = classifica;
			}
			else {
				loadRanking("http://media.footballnews.example/apps/contest/batch.php");
			}
			final LinearLayoutManager linearLayoutManager;
			if (rv.getLayoutManager() instanceof LinearLayoutManager) {
				linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			View v = null;
			// getItemViewType always returns 1, and both branches inflate the same row layout
			// anyway.
			switch (viewType) {
				case 1:
					v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_classifica_contest, parent, false);
					holder = new ClassificaViewHolder(v);
					break;
				default:
					v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_classifica_contest, parent, false);
					holder = new ClassificaViewHolder(v);
					break;

			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ClassificaContest.Classifica row = classifica.get(position);
			if (row != null) {
				if (holder instanceof ClassificaViewHolder) {
					((ClassificaViewHolder) holder).position = position;
					if (position == ((ClassificaViewHolder) holder).position) {
						((ClassificaViewHolder) holder).nameView.setText(row.getUtente());
						((ClassificaViewHolder) holder).positionView.setText(String.valueOf(position + 1));

						((ClassificaViewHolder) holder).pointsView.setText(row.getPt());
						// Ranks 1–9 get a leading space: position 4 shows " 5", while position 9
						// shows "10".
						if (position < 9) {
							((ClassificaViewHolder) holder).positionView.setText(" " + String.valueOf(position + 1));
						}
						else {
							((ClassificaViewHolder) holder).positionView.setText(String.valueOf(position + 1));
						}

						// Even positions are light grey and odd ones white, giving alternating
						// stripes starting with grey on rank 1.
						if (position % 2 == 0) {

							((ClassificaViewHolder) holder).rowContainer.setBackgroundColor(getResources().getColor(
									R.color.grigio_chiaro));
						}
						else {

							((ClassificaViewHolder) holder).rowContainer.setBackgroundColor(getResources().getColor(
									R.color.white));
						}
					}
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			return defaultViewType;
		}

		@Override
		public int getItemCount() {
			// An adapter with no list reports zero rows.
			int count = 0;
			if (classifica != null) {
				Integer size = classifica.size();
				if (size != null) {
					count = size;
				}
			}
			return count;
		}

		public class ClassificaViewHolder extends RecyclerView.ViewHolder {

			private TextView positionView;
			private TextView nameView;
			private TextView pointsView;
			private LinearLayout rowContainer;
			int position;

			public ClassificaViewHolder(View itemView) {
				super(itemView);

				positionView = (TextView) itemView.findViewById(R.id.tvPosition);
				nameView = (TextView) itemView.findViewById(R.id.tvNome);
				pointsView = (TextView) itemView.findViewById(R.id.tvPunti);

				rowContainer = (LinearLayout) itemView.findViewById(R.id.containerRigaClassifica);
				// Each row is a tenth of the screen width tall, e.g. 108 px on a 1080-px-wide
				// screen.
				rowContainer.getLayoutParams().height = ScreenUtil.screenWidth / 10;
			}
		}
	}

	/* END handling classifica */

	/* START handling user */
	private void loadUserInfo() {

		// Requests the user's own standing. Any reply containing the text "error" is only logged.
		// An "unsubscribed" status hides the standing views and shows a prompt. Otherwise
		// position, name, score and date are filled. Any exception while reading the parsed data
		// is printed and leaves the views as they were.
		StringRequest request = new StringRequest(Request.Method.POST, "https://media.footballnews.example/apps/contest/batch.php", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.log(TAG, "Response: " + response);
				try {
					if (!response.contains("error")) {
						ContestInfoUser info = new Gson().fromJson(response, ContestInfoUser.class);
						if (!info.getConcorso().getStatus().equalsIgnoreCase("unsubscribed")) {
							// Name and position are set only together, when a position exists; the
							// score falls back to an empty string.
							if (info.getConcorso().getPosizione() != null) {
								positionText.setText(info.getConcorso().getPosizione().toString());
								userNameText.setText(info.getProfiledata().getFirst_name() + " "
										+ info.getProfiledata().getLast_name());
							}
							userScoreText.setText(info.getConcorso().getPt() == null ? "" : info.getConcorso().getPt());
							// The date is skipped both when null and when it is the literal text
							// "null".
							if (info.getConcorso().getData() != null && !info.getConcorso().getData().equals("null")) {

								updatedAtText.setText("Aggiornato al: " + info.getConcorso().getData() + " alle "
										+ info.getConcorso().getOra());
							}

						}
						else {
							positionText.setVisibility(View.INVISIBLE);
							userNameText.setVisibility(View.INVISIBLE);
							userScoreText.setVisibility(View.INVISIBLE);
							updatedAtText.setVisibility(View.INVISIBLE);
							myScoreText.setSingleLine(false);
							myScoreText.setText("Utilizza l'applicazione per vedere la tua posizione in classifica.");
						}
					}
					else {
						Logger.log(TAG, "si è verificato un errore");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log(TAG, "[onErrorResponse] response onFailure userInfoRequest - statusCode --> " + error.getMessage());

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("a", "infoUser");
				params.put("id", registerUserContest.getId());
				// Time is read once, so the "time" parameter and the token's input carry the same
				// value.
				long time = System.currentTimeMillis();
				params.put("time", String.valueOf(time));
				params.put("token", ScoreUtil.buildToken(registerUserContest.getFbid(), time));
				return params;
			}
		};
		request.setShouldCache(false);
		Cn24Application.getRequestQueue().add(request);
	}

	/* END handling user */

	/* START handling methods */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// When this is the task's root there is no screen beneath it, so the splash
				// activity is started before finishing; otherwise finishing returns to the
				// previous screen.
				if (isTaskRoot()) {
					startActivity(new Intent(ActivityContest.this, SplashScreenActivity.class));
					finish();
				}
				else {
					this.finish();
				}
				break;
		}
		// Returns true for every item, consuming all menu selections.
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

	/**
	 * The dialog can't be dismissed by back or touching outside, so OK is the only way out; with
	 * exit set, OK also finishes the activity.
	 */
	public void showDialog(String title, String body, final boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(body).setTitle(title).setIcon(R.drawable.app_icon);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (exit) {
					ActivityContest.this.finish();
				}
			}
		});
		builder.setCancelable(false);
		final AlertDialog alert = builder.create();
		// An exception from show, such as when the activity window is gone, is printed instead of
		// crashing the calling callback.
		try {
			alert.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* END handling methods */
}

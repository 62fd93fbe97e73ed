/*
 * Shows one live match's commentary and lineups in two pull-to-refresh lists, switched by two
 * header tabs. onCreate builds the views and reads the news id; onResume starts a Timer that calls
 * loadLive immediately and every refreshInterval ms, and onPause and onStop cancel it. loadLive
 * fetches JSON with Volley, parses it with Gson into a Live, fills the title and date, and
 * replaces both adapters. CronacaAdapter maps positions onto commentary sections through start/end
 * offsets it stores on the parsed data; LineupAdapter lists the match details as title/text rows.
 * Any failure while handling a response closes the screen; network failures show one blocking
 * dialog.
 */
package it.jalradex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cunoraz.gifview.library.GifView;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

import it.cymeren.datamodel.Live;
import it.cymeren.util.Logger;
import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScreenUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity holds the state both nested adapters read: isTablet for row heights, and the Live
 * that is replaced on each successful load. The adapters are inner (non-static) classes so they
 * can use getResources, isTablet and LiveActivity.this directly.
 */
public class LiveActivity extends BaseActivity {

    // RecyclerViews
    private RecyclerView recyclerCronaca;
    /**
     * Only one of the two lists is visible at a time; the header click listeners in initViews
     * toggle them through their swipe containers.
     */
    private RecyclerView recyclerFormazioni;
    // Adapters
    private CronacaAdapter cronacaAdapter;
    /**
     * Both adapters are rebuilt from scratch on every successful response rather than updated in
     * place, so no notify calls are needed anywhere.
     */
    private LineupAdapter lineupAdapter;
    // swipe refresh layout
    private SwipeRefreshLayout swipeCronaca, swipeFormazioni;
    // Is a tablet?
    private boolean isTablet = false;
    // live
    private Live live;
    // tag class for logging
    private final String TAG = LiveActivity.class.getName();
    // news id
    private String newsId = "";

    // refresh timer for automatic refresh
    private Timer refreshTimer;
    /**
     * Period of the auto-refresh in milliseconds: 30000 ms means a new request every 30 seconds
     * while the activity is resumed.
     */
    private int refreshInterval = 30000;
    // gif & container gif
    private GifView gifView;
    /**
     * initViews sizes this container to a square of screenWidth / 14, and onResponse toggles its
     * visibility.
     */
    private LinearLayout containerGif;
    // the no-connection dialog, shown once while the timer's reloads keep failing
    private android.support.v7.app.AlertDialog errorDialog;

    /**
     * The orientation is locked to landscape on tablets and portrait otherwise. initViews
     * needs the content view already set. newsId comes from the ".idNews" extra; if that extra is
     * missing it is null, and string concatenation turns it into "null" in the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super
        super.onCreate(savedInstanceState);
        // is a tablet?
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // set orientation
        if (isTablet)
            // lock landscape
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            // lock portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // set content view
        setContentView(R.layout.activity_live);
        // set up toolbar and views
        initViews();
        // keep screen on?
        if (PrefsUtil.getBoolean("statusScreenOnShared", false)) {
            // add flags
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // remove flags
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // get news id
        newsId = getIntent().getStringExtra(".idNews");
    }

    /**
     * Builds and enqueues one GET request for the given id and returns at once; all UI work
     * happens in the listeners. It is called from the timer thread and from the swipe listener, so
     * several requests can be in flight, and each successful response overwrites live and both
     * adapters, so the last one to arrive is what stays on screen.
     */
    private void loadLive(String newsId) {
        // request live data
        StringRequest liveRequest = new StringRequest(Request.Method.GET,
            "http://www.livefeed.example/json_app/liveReader.php?id=" + newsId,
            new Response.Listener<String>() {
                // Volley delivers this callback on the main thread by default, which is what
                // allows the direct view updates below.
                @Override
                public void onResponse(String response) {
                    // Everything in this try counts as a failed load, including the adapter
                    // constructors. Any exception, such as a NullPointerException from a missing
                    // details, score or commento object, ends in the catch that closes the
                    // activity.
                    try {
                        // The whole body is mapped onto Live; a malformed body throws here and
                        // takes the same exit path as any other failure.
                        live = new Gson().fromJson(response.toString(),Live.class);
                        // set title
                        ((TextView)(findViewById(R.id.textViewTitoloRisultato))).setText(
                                live.getDetails().getData().getHomeTeam() + " " +
                                        live.getScore().getData().getGoalHome() + " - " +
                                        live.getDetails().getData().getFormVisitTeam() + " " +
                                        live.getScore().getData().getGoalVisit());

                        // set title
                        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The stored date is expected in yyyy-MM-dd form. It is rewritten as day,
                        // full month name and year in the device's default locale, then followed
                        // by the time.
                        try {
                            // DateFormat.parse(String) may stop before the end of the text, so
                            // trailing characters after a valid date are ignored. Only a value
                            // that does not start with the pattern throws ParseException.
                            Date date = originalFormat.parse(live.getDetails().getData().getData());
                            String formattedDate = new SimpleDateFormat("dd MMMM yyyy").format(date);

                            ((TextView) (findViewById(R.id.textViewTitoloData))).setText(formattedDate + " alle ore " +
                                live.getDetails().getData().getOra());

                        } catch (ParseException e) {
                            // On an unparseable date the raw string and the time are shown joined
                            // by " ora " instead of " alle ore ", so the date line is still
                            // filled.
                            e.printStackTrace();
                            ((TextView) (findViewById(R.id.textViewTitoloData))).setText(live.getDetails().getData().getData() + " ora " +
                                    live.getDetails().getData().getOra());
                        }

                        // set title
                        ((TextView) (findViewById(R.id.textViewTitoloRisultato))).setText(
                                live.getDetails().getData().getHomeTeam() + " " +
                                        live.getScore().getData().getGoalHome() + " - " +
                                        live.getDetails().getData().getVisitTeam() + " " +
                                        live.getScore().getData().getGoalVisit());

                        // Each constructor reads live.getCommento().getData(). CronacaAdapter also
                        // writes its section offsets into that same data object, so binding always
                        // matches the response just parsed.
                        cronacaAdapter = new CronacaAdapter(live,recyclerCronaca);
                        lineupAdapter = new LineupAdapter(live,recyclerFormazioni);
                        recyclerCronaca.setAdapter(cronacaAdapter);
                        recyclerFormazioni.setAdapter(lineupAdapter);

                        // The animated GIF is hidden as soon as the fine section has at least one
                        // entry. It stays visible when the commentary or fine is null or empty.
                        if (live.getCommento().getData() != null && live.getCommento().getData().getFine() != null && live.getCommento().getData().getFine().size() > 0) {
                            containerGif.setVisibility(View.GONE);
                        } else {
                            containerGif.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // When this activity is the root of its task there is no screen behind it
                        // to return to, so the splash screen is started before finishing.
                        // Otherwise finishing alone returns to the previous activity.
                        if (isTaskRoot()) {
                            // start splashscreen
                            Intent intent = new Intent(LiveActivity.this, SplashScreenActivity.class);
                            startActivity(intent);
                            // kill this activity
                            finish();
                        } else {
                            // kill this activity
                            finish();
                        }
                    } finally {
                        // stop refreshing
                        swipeCronaca.setRefreshing(false);
                        // The finally runs on success and on failure, so a user-started
                        // pull-to-refresh spinner always stops; setRefreshing(false) on an idle
                        // layout changes nothing.
                        swipeFormazioni.setRefreshing(false);
                    }

                }
            }, new Response.ErrorListener() {
                // Runs for every failed request, including the ones the timer starts every
                // refreshInterval ms, which is why the dialog is guarded below.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // show dialog for warning no connection
                    Logger.log(TAG, "[onErrorResponse] response onFailure get Live info - statusCode --> " +
                            error.getMessage());
                    // build alertdialog
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(LiveActivity.this);
                    // setCancelable(false) means back presses and outside touches do not dismiss
                    // it; the only way out is the button, which finishes the activity.
                    builder.setMessage(R.string.dialog_no_connection_message)
                            .setTitle(R.string.dialog_title_attenzione)
                            .setIcon(R.drawable.app_icon)
                            .setCancelable(false);

                    // set button
                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // exit from live
                            finish();
                        }
                    });
                    // try to show dialog
                    try {
                        // A failure to show the dialog is logged and swallowed, so the finally
                        // block still stops the spinners.
                        if (errorDialog == null || !errorDialog.isShowing()) {
                            // A new dialog is built only when none exists or the previous one is
                            // no longer showing. While one is up, later timer failures reuse it
                            // instead of stacking dialogs.
                            errorDialog = builder.create();
                            errorDialog.show();
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, "Non mostro il dialog poichè si è verificato un errore");
                        e.printStackTrace();
                    } finally {
                        // stop refreshing
                        swipeCronaca.setRefreshing(false);
                        swipeFormazioni.setRefreshing(false);
                    }
                }
        });

        // Caching is turned off so each poll reaches the server instead of being answered from
        // Volley's cache.
        liveRequest.setShouldCache(false);
        // add to request queue
        Cn24Application.getInstance().getRequestQueue().add(liveRequest);
    }

    /**
     * Requires setContentView to have run first, because every view here is looked up by id. It
     * wires the two header tabs, the pull-to-refresh listener and the GIF, but loads no data; the
     * first load comes from the timer in onResume.
     */
    private void initViews() {
        // initialize toolbar & replace ActionBar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, which makes getSupportActionBar usable on the next
        // line and routes the up arrow to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The share container is hidden through two BaseActivity helpers: once through the
        // toolbar's own lookup and once through the activity-wide lookup of the same id.
        LinearLayout containerShareIcone = (LinearLayout) toolbar.findViewById(R.id.containerShareIcone);
        makeLayoutInvisible(containerShareIcone);
        LinearLayout layShare = (LinearLayout) findViewById(R.id.containerShareIcone);
        hideLayout(layShare);
        initToolbar(toolbar);
        // show toolbar title
        ImageView imageView = (ImageView) findViewById(R.id.imageLogo);
        // The logo and the image container are hidden and the text title is shown in their place,
        // set to the live string below.
        imageView.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.containerImageToolbar)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textViewTitleToolbar)).setVisibility(View.VISIBLE);
        // set toolbar title
        ((TextView)findViewById(R.id.textViewTitleToolbar)).setText(getString(R.string.live));
        // adjust height layouts
        LinearLayout containerButtons = (LinearLayout) findViewById(R.id.containerButtons);
        // Heights scale with screen width by integer division. On a 1080 px wide screen the button
        // bar gets at least 72 px and each tab below gets 108 px.
        containerButtons.setMinimumHeight(ScreenUtil.screenWidth / 15);

        // These two layouts act as tabs; their click listeners below choose which list is visible.
        LinearLayout layoutCronaca = (LinearLayout) findViewById(R.id.containerCronaca);
        LinearLayout layoutFormazioni = (LinearLayout) findViewById(R.id.containerFormazioni);
        // Inizializza la pubblicità
        initAdMob(this, (LinearLayout) findViewById(R.id.layoutPubblicita));
        // set heights
        layoutCronaca.setMinimumHeight(ScreenUtil.screenWidth / 10);
        layoutFormazioni.setMinimumHeight(ScreenUtil.screenWidth / 10);
        // set onclick layouts
        layoutCronaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the commentary list and hides the lineup list. The selected tab gets
                // colorPrimaryDark with white text; the other gets white with light grey text.
                swipeFormazioni.setVisibility(View.GONE);
                swipeCronaca.setVisibility(View.VISIBLE);
                // set colors
                ((LinearLayout) findViewById(R.id.containerCronaca)).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.colorPrimaryDark));
                ((LinearLayout) findViewById(R.id.containerFormazioni)).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                ((TextView) findViewById(R.id.textCronaca)).setTextColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                ((TextView) findViewById(R.id.textFormazioni)).setTextColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
            }
        });

        layoutFormazioni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the commentary handler, with the two lists and the two colour sets
                // swapped.
                swipeFormazioni.setVisibility(View.VISIBLE);
                swipeCronaca.setVisibility(View.GONE);
                // set colors
                ((LinearLayout) findViewById(R.id.containerCronaca)).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                ((LinearLayout) findViewById(R.id.containerFormazioni)).setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.colorPrimaryDark));
                ((TextView) findViewById(R.id.textCronaca)).setTextColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                ((TextView) findViewById(R.id.textFormazioni)).setTextColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
            }
        });
        // RecyclerViews
        recyclerCronaca = (RecyclerView) findViewById(R.id.recyclerViewCronaca);
        recyclerFormazioni = (RecyclerView) findViewById(R.id.recyclerViewFormazioni);
        // Each list needs a layout manager before it can show rows; adapters are attached only
        // later, in onResponse.
        recyclerCronaca.setLayoutManager(new LinearLayoutManager(this));
        recyclerFormazioni.setLayoutManager(new LinearLayoutManager(this));
        // swipe refresh layout
        swipeCronaca = (SwipeRefreshLayout) findViewById(R.id.swipe_containerCronaca);
        swipeFormazioni = (SwipeRefreshLayout) findViewById(R.id.swipe_containerFormazioni);
        // listener
        SwipeRefreshLayout.OnRefreshListener swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A single listener serves both containers. Whichever one answers true from isRefreshing()
                // gets its spinner set and starts a reload; if neither does, both spinners are
                // stopped.
                if (swipeCronaca.isRefreshing()) {
                    // When onRefresh fires from a swipe, isRefreshing() is already true for that
                    // layout. The zero-delay post sets the spinner again on the next pass of the
                    // message queue, keeping it on until a listener's finally block stops it.
                    swipeCronaca.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeCronaca.setRefreshing(true);
                    }
                    }, 0);
                    // reload live
                    loadLive(newsId);
                } else if (swipeFormazioni.isRefreshing()) {
                    swipeFormazioni.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeFormazioni.setRefreshing(true);
                        }
                    }, 0);
                    // reload live
                    loadLive(newsId);
                } else {
                    swipeCronaca.setRefreshing(false);
                    swipeFormazioni.setRefreshing(false);
                }

            }
        };
        // Setta i listener per qualsiasi dei due
        swipeCronaca.setOnRefreshListener(swipeListener);
        // Because both layouts share this one listener, the isRefreshing checks inside it are what
        // tell the two sources apart.
        swipeFormazioni.setOnRefreshListener(swipeListener);
        // get gif & start animation
        gifView = (GifView) findViewById(R.id.gif);
        // The GIF starts playing here and is never paused; onResponse only hides or shows its
        // container.
        gifView.setGifResource(R.drawable.led);
        gifView.play();
        containerGif = (LinearLayout) findViewById (R.id.containerGif);
        // For example, a 1080 px wide screen gives a 77 px square, since 1080 / 14 = 77.14 and
        // integer division drops the fraction.
        containerGif.getLayoutParams().height = ScreenUtil.screenWidth / 14; containerGif.getLayoutParams().width = ScreenUtil.screenWidth / 14;
    }

    /**
     * Every menu item is reported as handled by returning true. Only the toolbar's up arrow
     * (android.R.id.home) has an effect: it closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // finish this activity
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A new Timer is created on every resume because a cancelled Timer cannot be scheduled again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // set auto refresh
        /* Creo un TimerTask che fa partire una volta ogni refreshInterval */
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own background thread. loadLive only queues the
                // request there; the UI work waits for Volley's callback.
                loadLive(newsId);
            }
        };
        /* Creo il timer */
        refreshTimer = new Timer();
        // Passing the current time as the first run time fires a load immediately after each
        // resume. Later runs follow every refreshInterval ms, each measured from the previous
        // execution.
        refreshTimer.schedule(refreshTask, Calendar.getInstance().getTime(), refreshInterval);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshTimer is null only if no resume has happened yet. purge drops cancelled tasks
        // from the queue, and cancel stops the timer after any task already running completes.
        if (refreshTimer != null) {
            // stop update
            refreshTimer.purge();
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop repeats the cancellation done in onPause; cancelling an already cancelled Timer
        // has no further effect.
        if (refreshTimer != null) {
            // stop update
            refreshTimer.purge();
            refreshTimer.cancel();
        }
    }

    /**
     * Back always finishes this activity directly.
     */
    @Override
    public void onBackPressed() {
        // exit from activity
        finish();
    }

    /**
     * The rows come from live's match details, not from the commentary. They are built only when
     * commento data is non-null; otherwise items stays null and getItemCount reports 0.
     */
    public class LineupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<LineupItem> items;
        /**
         * data and live start as empty objects. The constructor replaces data every time, but
         * replaces live only when commento data exists.
         */
        private Live.Data data = new Live.Data();
        private final int viewType;
        private Live live = new Live();

        /**
         * Runs inside onResponse's try, so an exception here, such as a null commento or details,
         * closes the activity.
         */
        public LineupAdapter(Live live, RecyclerView recyclerView) {
            viewType = 1;
            data = live.getCommento().getData();
            if (data != null) {
                this.live = live;
                // Rows keep this fixed order: home lineup, home bench, visitors' lineup, visitors'
                // bench, stadium, referee. Each row is skipped when its text is null or empty, so
                // for example missing bench data for both teams leaves four rows.
                items = new ArrayList<>();
                // add home team formazione
                addItem("Formazione " + live.getDetails().getData().getHomeTeam(),
                        live.getDetails().getData().getFormHomeTeam());
                // add home team panchina
                addItem("Panchina " + live.getDetails().getData().getHomeTeam(),
                        live.getDetails().getData().getPanchinaHomeTeam());
                // add visit team formazione
                addItem("Formazione " + live.getDetails().getData().getVisitTeam(),
                        live.getDetails().getData().getFormVisitTeam());
                // add visit team panchina
                addItem("Panchina " + live.getDetails().getData().getVisitTeam(),
                        live.getDetails().getData().getPanchinaVisitTeam());
                // add stadio
                addItem("Stadio", live.getDetails().getData().getStadio());
                // add arbitro
                addItem("Arbitro", live.getDetails().getData().getArbitro());
            }
        }

        private void addItem(String title,String text) {
            // equalsIgnoreCase("") matches only the empty string, so text made only of whitespace
            // still produces a row.
            if (text != null && !text.equalsIgnoreCase("")) {
                LineupItem item = new LineupItem();
                item.setTitle(title); item.setText(text);
                items.add(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder holder;
            View v;
            switch (viewType) {
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_live_testo, parent, false);
                    holder = new LineupHolder(v);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_live_testo, parent, false);
                    holder = new LineupHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Each row puts the title in the section label and the text in the body of the shared
            // riga_live_testo layout.
            switch (getItemViewType(position)) {
                case 1:
                    if (holder instanceof LineupHolder) {
                        // text
                        ((LineupHolder)holder).tvText.setText(items.get(position).getText());
                        ((LineupHolder)holder).tvSection.setText(items.get(position).getTitle());
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getItemCount() {
            // items is null when the constructor found no commentary data.
            return items == null ? 0 : items.size();
        }

        public class LineupHolder extends RecyclerView.ViewHolder {
            private TextView tvText,tvSection;
            private LinearLayout containerSection,containerRow;

            public LineupHolder(View itemView) {
                super(itemView);
                containerSection = (LinearLayout) itemView.findViewById(R.id.containerSection);
                containerRow = (LinearLayout) itemView.findViewById(R.id.containerRow);
                tvSection = (TextView) itemView.findViewById(R.id.tvSection);
                tvText = (TextView) itemView.findViewById(R.id.tvTesto);

                // Tablets use screenWidth / 12 and phones screenWidth / 10, e.g. 160 px on a 1920
                // px wide tablet and 108 px on a 1080 px wide phone. The header height is fixed,
                // while the row only gets a minimum, so long text can make it taller.
                if (isTablet) {
                    containerSection.getLayoutParams().height = ScreenUtil.screenWidth / 12; containerRow.setMinimumHeight(ScreenUtil.screenWidth / 12);
                } else {
                    containerSection.getLayoutParams().height = ScreenUtil.screenWidth / 10; containerRow.setMinimumHeight(ScreenUtil.screenWidth / 10);
                }
            }
        }

        /**
         * Plain title/text pair backing one lineup row.
         */
        private class LineupItem {
            private String title;
            private String text;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    /**
     * Flattens eight commentary sections plus optional stadium and referee rows into one list.
     * Each section occupies a half-open range [start, end) of adapter positions, stored on the
     * Live.Data object. The order is rigori, extra2, extra1, fine, secondotempo, intervallo,
     * primotempo, prepartita, then stadio, then arbitro.
     */
    public class CronacaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // live data
        private Live.Data data;
        // live
        private Live live;
        // types
        private final int typeText, typeEvent;
        // sizes
        private int rigoriCount,extra2Count,extra1Count,fineCount,
                secondoTempoCount,intervalloCount,primoTempoCount,prepartitaCount,arbitroCount,stadioCount;

        public CronacaAdapter(Live live, RecyclerView recyclerView) {

            data = new Live.Data();
            this.live = new Live();

            // types
            typeText = 1; typeEvent = 2;
            // sizes
            rigoriCount = 0; extra2Count = 0; extra1Count = 0; fineCount = 0; secondoTempoCount = 0;
            intervalloCount = 0; primoTempoCount = 0; prepartitaCount = 0; arbitroCount = 0; stadioCount = 0;

            // If getCommento() itself returns null this line throws, and onResponse's catch closes
            // the activity.
            data = live.getCommento().getData();

            if (data != null) {
                this.live = live;

                rigoriCount = data.getRigori() == null ? 0: data.getRigori().size();
                extra2Count = data.getExtra2() == null ? 0 : data.getExtra2().size();
                extra1Count = data.getExtra1() == null ? 0 : data.getExtra1().size();
                fineCount = data.getFine() == null ? 0 : data.getFine().size();
                secondoTempoCount = data.getSecondotempo() == null ? 0 : data.getSecondotempo().size();
                intervalloCount = data.getIntervallo() == null ? 0 : data.getIntervallo().size();
                primoTempoCount = data.getPrimotempo() == null ? 0 : data.getPrimotempo().size();
                prepartitaCount = data.getPrepartita() == null ? 0 : data.getPrepartita().size();

                // Each section starts where the previous one ends, so an empty section gets start
                // == end and matches no position. For example, counts of 0, 0, 0, 1, 3, 1, 2, 2
                // give fine [0,1), secondotempo [1,4), intervallo [4,5), primotempo [5,7) and
                // prepartita [7,9).
                data.setRigoriStart(0);
                data.setRigoriEnd(rigoriCount);

                data.setExtra2Start(data.getRigoriEnd());
                data.setExtra2End(data.getRigoriEnd() + extra2Count);

                data.setExtra1Start(data.getExtra2End());
                data.setExtra1End(data.getExtra2End() + extra1Count);

                data.setFineStart(data.getExtra1End());
                data.setFineEnd(data.getExtra1End() + fineCount);

                data.setSecondotempoStart(data.getFineEnd());
                data.setSecondotempoEnd(data.getFineEnd() + secondoTempoCount);

                data.setIntervalloStart(data.getSecondotempoEnd());
                data.setIntervalloEnd(data.getSecondotempoEnd() + intervalloCount);

                data.setPrimotempoStart(data.getIntervalloEnd());
                data.setPrimotempoEnd(data.getIntervalloEnd() + primoTempoCount);

                data.setPrepartitaStart(data.getPrimotempoEnd());
                data.setPrepartitaEnd(data.getPrimotempoEnd() + prepartitaCount);

                // Stadio and arbitro each add one row only when non-empty. With the counts in the
                // example above and both present, stadio sits at 9, arbitro at 10, and
                // getItemCount is 11.
                arbitroCount = live.getDetails().getData().getArbitro() == null || live.getDetails().getData().getArbitro().equalsIgnoreCase("") ? 0 : 1;
                stadioCount = live.getDetails().getData().getStadio() == null || live.getDetails().getData().getStadio().equalsIgnoreCase("") ? 0 : 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder holder;
            View v;
            switch (viewType) {
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_live_testo, parent, false);
                    holder = new TextHolder(v);
                    break;
                case 2:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_live_cronaca, parent, false);
                    holder = new EventHolder(v);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_live_cronaca, parent, false);
                    holder = new EventHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Positions are tested against the ranges in layout order, and the first range that
            // contains the position decides the section. Within it, currentPosition = position -
            // start indexes that section's list; e.g. position 6 with primotempo at [5,7) reads
            // primotempo item 1.
            if (data != null) {
                // check per i rigori
                if (position >= data.getRigoriStart()
                        && position < data.getRigoriEnd()) {
                    // Rigori always starts at 0, so position is used directly as the list index
                    // and for the row stripe.
                    if (holder instanceof TextHolder) {
                   ((TextHolder) holder).tvText.setText(data.getRigori().get(position).getTesto());
                    ((TextHolder) holder).tvSection.setText("Rigori");
                    // set visibility
                    if (position == data.getRigoriStart())
                        ((TextHolder) holder).containerSection.setVisibility(View.VISIBLE);
                    else
                        ((TextHolder) holder).containerSection.setVisibility(View.GONE);
                    if (position % 2 == 0) ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                    else ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getExtra2Start()
                        && position < data.getExtra2End()) {
                    // Only the first row of a section shows its header and the rest hide it, so
                    // each section reads as one titled block.
                    if (holder instanceof EventHolder) {
                        // set visibility
                        if (position == data.getExtra2Start())
                            ((EventHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((EventHolder) holder).containerSection.setVisibility(View.GONE);
                        // Stripes restart in every section: currentPosition 0 is white, 1 light
                        // grey, and so on. Each section's first row is therefore white whatever
                        // its absolute position.
                        int currentPosition = position - data.getExtra2Start();
                        ((EventHolder) holder).tvTempo.setText(data.getExtra2().get(currentPosition).getMinuto() + "'");
                        ((EventHolder) holder).tvTesto.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getExtra2().get(currentPosition).getTesto()));
                        ((EventHolder) holder).tvSection.setText("Extra 2");
                        // The icon name is lowercased and looked up as a drawable in this app's
                        // package. A null icon throws here, and the catch makes the image
                        // INVISIBLE, so it keeps its space in the row.
                        try {
                            // get resource id
                            int resId = getResources().getIdentifier(data.getExtra2().get(currentPosition).getIcon().toLowerCase(), "drawable", getPackageName());
                            ((EventHolder) holder).imageCronaca.setVisibility(View.VISIBLE);
                            Picasso.with(LiveActivity.this)
                                    .load(resId)
                                    .into(((EventHolder) holder).imageCronaca);
                        } catch (Exception e) {
                            ((EventHolder) holder).imageCronaca.setVisibility(View.INVISIBLE);
                        }
                        if (currentPosition % 2 == 0) ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getExtra1Start()
                        && position < data.getExtra1End()) {
                    // Same binding as the extra2 branch, for the extra1 list with its own start
                    // offset and header text.
                    if (holder instanceof EventHolder) {
                        // set visibility
                        if (position == data.getExtra1Start())
                            ((EventHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((EventHolder) holder).containerSection.setVisibility(View.GONE);
                        int currentPosition = position - data.getExtra1Start();
                        ((EventHolder) holder).tvTempo.setText(data.getExtra1().get(currentPosition).getMinuto() + "'");
                        ((EventHolder) holder).tvTesto.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getExtra1().get(currentPosition).getTesto()));
                        ((EventHolder) holder).tvSection.setText("Extra 1");
                        try {
                            // get resource id
                            int resId = getResources().getIdentifier(data.getExtra1().get(currentPosition).getIcon().toLowerCase(), "drawable", getPackageName());
                            ((EventHolder) holder).imageCronaca.setVisibility(View.VISIBLE);
                            Picasso.with(LiveActivity.this)
                                    .load(resId)
                                    .into(((EventHolder) holder).imageCronaca);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((EventHolder) holder).imageCronaca.setVisibility(View.INVISIBLE);
                        }
                        if (currentPosition % 2 == 0) ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getFineStart()
                        && position < data.getFineEnd()) {
                    // Text rows carry no minute and no icon. The commentary text is HTML-unescaped
                    // before display, so an entity such as &amp; shows as &.
                    if (holder instanceof TextHolder) {
                        // set visibility
                        if (position == data.getFineStart())
                            ((TextHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((TextHolder) holder).containerSection.setVisibility(View.GONE);
                        int currentPosition = position - data.getFineStart();
                        ((TextHolder) holder).tvText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getFine().get(currentPosition).getTesto()));
                        ((TextHolder) holder).tvSection.setText("Fine");
                        if (currentPosition % 2 == 0) ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getSecondotempoStart()
                        && position < data.getSecondotempoEnd()) {
                    // Same event binding as extra2, for the secondotempo list.
                    if (holder instanceof EventHolder) {
                        // set visibility
                        if (position == data.getSecondotempoStart())
                            ((EventHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((EventHolder) holder).containerSection.setVisibility(View.GONE);
                        int currentPosition = position - data.getSecondotempoStart();
                        ((EventHolder) holder).tvTempo.setText(data.getSecondotempo().get(currentPosition).getMinuto() + "'");
                        ((EventHolder) holder).tvTesto.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getSecondotempo().get(currentPosition).getTesto()));
                        ((EventHolder) holder).tvSection.setText("Secondo Tempo");
                        try {
                            // get resource id
                            int resId = getResources().getIdentifier(data.getSecondotempo().get(currentPosition).getIcon().toLowerCase(), "drawable", getPackageName());
                            ((EventHolder) holder).imageCronaca.setVisibility(View.VISIBLE);
                            Picasso.with(LiveActivity.this)
                                    .load(resId)
                                    .into(((EventHolder) holder).imageCronaca);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((EventHolder) holder).imageCronaca.setVisibility(View.INVISIBLE);
                        }
                        if (currentPosition % 2 == 0) ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getIntervalloStart()
                        && position < data.getIntervalloEnd()) {
                    // Same text binding as fine, for the intervallo list.
                    if (holder instanceof TextHolder) {
                        // set visibility
                        if (position == data.getIntervalloStart())
                            ((TextHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((TextHolder) holder).containerSection.setVisibility(View.GONE);
                        int currentPosition = position - data.getIntervalloStart();
                        ((TextHolder) holder).tvText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getIntervallo().get(currentPosition).getTesto()));
                        ((TextHolder) holder).tvSection.setText("Intervallo");
                        if (currentPosition % 2 == 0) ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getPrimotempoStart()
                        && position < data.getPrimotempoEnd()) {
                    // Same event binding as extra2, for the primotempo list.
                    if (holder instanceof EventHolder) {
                        // set visibility
                        if (position == data.getPrimotempoStart())
                            ((EventHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((EventHolder) holder).containerSection.setVisibility(View.GONE);
                        int currentPosition = position - data.getPrimotempoStart();
                        ((EventHolder) holder).tvTempo.setText(data.getPrimotempo().get(currentPosition).getMinuto() + "'");
                        ((EventHolder) holder).tvTesto.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getPrimotempo().get(currentPosition).getTesto()));
                        ((EventHolder) holder).tvSection.setText("Primo Tempo");
                        try {
                            // get resource id
                            int resId = getResources().getIdentifier(data.getPrimotempo().get(currentPosition).getIcon().toLowerCase(), "drawable", getPackageName());
                            ((EventHolder) holder).imageCronaca.setVisibility(View.VISIBLE);
                            Picasso.with(LiveActivity.this)
                                    .load(resId)
                                    .into(((EventHolder) holder).imageCronaca);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((EventHolder) holder).imageCronaca.setVisibility(View.INVISIBLE);
                        }
                        if (currentPosition % 2 == 0) ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((EventHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position >= data.getPrepartitaStart()
                        && position < data.getPrepartitaEnd()) {
                    // Same text binding as fine, for the prepartita list.
                    if (holder instanceof TextHolder) {
                        // set visibility
                        if (position == data.getPrepartitaStart())
                            ((TextHolder) holder).containerSection.setVisibility(View.VISIBLE);
                        else
                            ((TextHolder) holder).containerSection.setVisibility(View.GONE);
                        int currentPosition = position - data.getPrepartitaStart();
                        ((TextHolder) holder).tvText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(data.getPrepartita().get(currentPosition).getTesto()));
                        ((TextHolder) holder).tvSection.setText("Prepartita");
                        if (currentPosition % 2 == 0) ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                        else ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.grigio_chiaro));
                    }
                } else if (position == data.getPrepartitaEnd() && stadioCount == 1) {
                    // The stadium row comes right after prepartita and is taken only when
                    // stadioCount is 1. It has no stripe logic and always gets a white background.
                    if (holder instanceof TextHolder) {
                        ((TextHolder) holder).tvText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(live.getDetails().getData().getStadio()));
                        ((TextHolder) holder).tvSection.setText("Stadio");
                        ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                    }
                } else if (position == getItemCount() - 1) {
                    // Reached for the arbitro row, which is always the last position:
                    // prepartitaEnd + 1 when stadio is present, or prepartitaEnd when it is not.
                    if (holder instanceof TextHolder) {
                        int currentPosition = position - data.getPrepartitaStart();
                        ((TextHolder) holder).tvText.setText(org.apache.commons.text.StringEscapeUtils.unescapeHtml4(live.getDetails().getData().getArbitro()));
                        ((TextHolder) holder).tvSection.setText("Arbitro");
                        ((TextHolder) holder).containerRow.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(LiveActivity.this, R.color.white));
                    }
                }
            }
        }

        /**
         * With the example offsets from the constructor, positions 0, 4, 7, 8, 9 and 10 get the
         * text type, and 1 to 3, 5 and 6 get the event type.
         */
        @Override
        public int getItemViewType(int position) {
            // Returns the text type for rigori, fine, intervallo, prepartita and the stadio and
            // arbitro rows after it, and the event type for extra2, extra1, secondotempo and
            // primotempo. This must agree with the bind branches, because each branch only fills a
            // holder of the matching class and leaves any other holder as it was.
            return position >= data.getRigoriStart() && position < data.getRigoriEnd() ||
                    position >= data.getFineStart() && position < data.getFineEnd() ||
                    position >= data.getIntervalloStart() && position < data.getIntervalloEnd() ||
                    position >= data.getPrepartitaStart() && position < data.getPrepartitaEnd() ||
                    position >= data.getPrepartitaEnd() ? typeText : typeEvent;
        }

        @Override
        public int getItemCount() {
            // Sum of every section size plus the two optional single rows. It must equal
            // prepartitaEnd + stadioCount + arbitroCount for the final stadium and referee
            // branches of onBindViewHolder to line up.
            return rigoriCount+extra2Count+extra1Count+fineCount+secondoTempoCount+
                    intervalloCount+primoTempoCount+prepartitaCount+stadioCount+arbitroCount;
        }

        /**
         * Holder for riga_live_testo rows: a section header, the body text and a row container
         * that carries the stripe colour.
         */
        public class TextHolder extends RecyclerView.ViewHolder {
            private TextView tvText,tvSection;
            private LinearLayout containerSection,containerRow;

            public TextHolder(View itemView) {
                super(itemView);
                containerSection = (LinearLayout) itemView.findViewById(R.id.containerSection);
                containerRow = (LinearLayout) itemView.findViewById(R.id.containerRow);
                tvSection = (TextView) itemView.findViewById(R.id.tvSection);
                tvText = (TextView) itemView.findViewById(R.id.tvTesto);

                if (isTablet) {
                    containerSection.getLayoutParams().height = ScreenUtil.screenWidth / 12; containerRow.setMinimumHeight(ScreenUtil.screenWidth / 12);
                } else {
                    containerSection.getLayoutParams().height = ScreenUtil.screenWidth / 10; containerRow.setMinimumHeight(ScreenUtil.screenWidth / 10);
                }
            }
        }

        /**
         * Holder for riga_live_cronaca rows, which add the minute and an event icon to the fields
         * of the text holder.
         */
        public class EventHolder extends RecyclerView.ViewHolder {
            private TextView tvTempo,tvTesto,tvSection;
            private LinearLayout containerSection,containerRow;
            private ImageView imageCronaca;

            public EventHolder(View itemView) {
                super(itemView);
                tvTempo = (TextView) itemView.findViewById(R.id.tvTempo);
                tvTesto = (TextView) itemView.findViewById(R.id.tvTesto);
                tvSection = (TextView) itemView.findViewById(R.id.tvSection);
                containerSection = (LinearLayout) itemView.findViewById(R.id.containerSection);
                containerRow = (LinearLayout) itemView.findViewById(R.id.containerRow);
                // The icon is a square of screenWidth / 12, e.g. 90 px on a 1080 px wide screen.
                imageCronaca = (ImageView) itemView.findViewById(R.id.imageCronaca); imageCronaca.getLayoutParams().height = ScreenUtil.screenWidth / 12;
                imageCronaca.getLayoutParams().width = ScreenUtil.screenWidth / 12;

                // Same tablet and phone sizing as the text rows, so headers and minimum row
                // heights match across both row types.
                if (isTablet) {
                    containerSection.getLayoutParams().height = ScreenUtil.screenWidth / 12; containerRow.setMinimumHeight(ScreenUtil.screenWidth / 12);
                } else {
                    containerSection.getLayoutParams().height = ScreenUtil.screenWidth / 10; containerRow.setMinimumHeight(ScreenUtil.screenWidth / 10);
                }
            }
        }


    }
}

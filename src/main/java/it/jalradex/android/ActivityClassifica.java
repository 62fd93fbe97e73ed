/*
 * Shows one of two ranked lists, chosen by an int intent extra: a team table with eight detail
 * columns, or a player list with two. onCreate picks the feed and starts a Volley GET through
 * loadClassifica, then builds the toolbar, the hidden header rows and pull-to-refresh in
 * initViews. The response listener parses the JSON array with Gson into the matching activity
 * field, fills the header and puts a new adapter on the RecyclerView. The two inner adapters bind
 * rows from those lists and size their views from ScreenUtil.screenWidth. classificaType is set
 * only in onCreate and steers every later branch, and every response or error path turns the swipe
 * spinner off.
 */
package it.jalradex.android;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import it.cymeren.datamodel.ClassificaMarcatori;
import it.cymeren.datamodel.ClassificaSerieA;
import it.cymeren.datamodel.ScoreContest;
import it.cymeren.util.Logger;
import it.cymeren.util.ScoreUtil;
import it.cymeren.util.ScreenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivityClassifica  extends BaseActivity {

    /**
     * Read from the R.bool.isTablet resource in onCreate; it only decides the locked screen
     * orientation.
     */
    private boolean isTablet = false;
	
    private static final String TAG = ActivityClassifica.class.getName();

    /**
     * Public values that callers put in the ".classifica" intent extra; onCreate falls back to
     * TAB_SERIE_A when the extra is absent.
     */
    public static int TAB_SERIE_A = 1;
    public static int TAB_MARCATORI = 2;
    /**
     * Set once in onCreate. The refresh listener, the response listener and the header title all
     * branch on it. A value that matches neither constant starts no request and leaves the list
     * empty.
     */
    private int classificaType;


    
    /**
     * Looked up again and given a new LinearLayoutManager on each non-empty response, not in
     * initViews.
     */
    private 	RecyclerView 		recyclerView;
    /**
     * Replaced by every team response, and its first element is removed as the header row.
     * ClassificaAdapter counts rows from this field, so after a null or empty response an existing
     * adapter reports zero rows.
     */
    private   ArrayList<ClassificaSerieA> classificaSerieA;
    /**
     * Replaced by every player response; unlike the team list, no element is removed, so each
     * parsed entry becomes a row.
     */
    private   ArrayList<ClassificaMarcatori> classificaMarcatori;
    private   ClassificaAdapter  serieAAdapter;

    private   MarcatoriAdapter   marcatoriAdapter;

    /**
     * Hosts the list and the spinner; it is assigned in initViews, which runs before any Volley
     * response can be delivered.
     */
    private SwipeRefreshLayout swipeContainer;




   /**
    * Locks the orientation before inflating the layout, then loads data and sets up the views.
    * Volley delivers listener calls on the main thread, so the request started here cannot call
    * back into swipeContainer until onCreate has returned and initViews has assigned it.
    */
   @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        /** config orientamento **/
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets are locked to landscape and everything else to portrait, so the widths below
        // assume one fixed screen orientation.
        if (isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        setContentView(R.layout.activity_activity_classifica);



        Intent intent   = getIntent();
        // Missing extra gives 1 (TAB_SERIE_A); 2 selects the player list; any other int matches
        // neither branch below.
        this.classificaType = intent.getIntExtra(".classifica", TAB_SERIE_A);

        if(classificaType == TAB_SERIE_A) {

          loadClassifica("http://www.sportsite.example/json_app/classificaSerieA.v2.php");
          // Each opening of the team list passes 1 to ScoreUtil.addScore with VIS_CLASSIFICA;
          // refreshes do not repeat it.
          ScoreUtil.addScore(1, ScoreContest.ScoreType.VIS_CLASSIFICA);
        }

        else if(classificaType == TAB_MARCATORI) {

            loadClassifica("http://www.sportsite.example/json_app/classificaMarcatori.v2.php");
            // Same as above, with the VIS_CLASSIFICA_MARC type for the player list.
            ScoreUtil.addScore(1, ScoreContest.ScoreType.VIS_CLASSIFICA_MARC);
        }

        // Runs after the request is queued, which is only sound because the response is delivered
        // later on this same thread.
        initViews();




    }


    /**
     * Prepares the static parts of the screen: toolbar, hidden headers, logo box size, title text
     * and pull-to-refresh. Both header rows start hidden, and loadClassifica shows the matching
     * one once data exists.
     */
    private void initViews()
    {

        /** toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come first; getSupportActionBar returns the toolbar set here,
        // and the up arrow it enables is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initToolbar(toolbar);

        TextView textView = (TextView) findViewById(R.id.textViewTitleToolbar);
        // The text title is replaced by the image logo for this screen.
        textView.setVisibility(TextView.GONE);

        ImageView imageTitle = (ImageView) findViewById(R.id.imageLogo);
        imageTitle.setVisibility(ImageView.VISIBLE);


        /** nascondo icona social */
        LinearLayout containerShareIcone = (LinearLayout) toolbar.findViewById(R.id.containerShareIcone);
        makeLayoutInvisible(containerShareIcone);


        /** layout intestazione classifica serie A */
        LinearLayout layoutIntestazione = (LinearLayout) findViewById(R.id.riga_classifica_intestazione);
        // Kept hidden so an empty or failed load never shows column labels without rows.
        layoutIntestazione.setVisibility(LinearLayout.GONE);

        LinearLayout layoutIntestazioneMarcatori = (LinearLayout) findViewById(R.id.riga_classifica_marcatori_intestazione);
        layoutIntestazioneMarcatori.setVisibility(LinearLayout.GONE);


        // DIMENSIONE IMMAGINE CLUB
        int dimen = (int)(ScreenUtil.screenWidth/13/0.78);

        /** layout classifica */
        LinearLayout layoutImageViewSerieA = (LinearLayout) findViewById(R.id.layoutImageViewSerieA);
        // screenWidth is an int (it is assigned to int layout params without a cast), so
        // screenWidth/13 truncates before the double math. For 1080 px: 1080/13 = 83, so the
        // height is 83/0.78 = 106 and the width is 83*0.78 = 64 after truncation.
        layoutImageViewSerieA.getLayoutParams().height = dimen;
        layoutImageViewSerieA.getLayoutParams().width = (int) (ScreenUtil.screenWidth/13*0.78);


        // The header text follows the same type switch as the feed choice in onCreate.
        if(classificaType == TAB_SERIE_A)
        {
            TextView textHeaderClassifica = (TextView) findViewById(R.id.textHeaderClassifica);
            textHeaderClassifica.setText("CLASSIFICA");
        }

        else
        if(classificaType == TAB_MARCATORI)
        {
            TextView textHeaderClassifica = (TextView) findViewById(R.id.textHeaderClassifica);
            textHeaderClassifica.setText("MARCATORI");
        }

        // Looked up here rather than where it is first used, because the Volley callbacks reach it
        // through the field.
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

               // The spinner is switched on through the view's message queue with zero delay, not
               // inline, before the new request is queued.
               swipeContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(true);
                    }
                }, 0);

                // Each type clears only its own list and adapter, then requests the same feed that
                // onCreate used.
                if(classificaType == TAB_SERIE_A) {

                    // The old rows are emptied before the request, so until the response arrives
                    // the list holds no data. There is no list before the first response or after
                    // an empty one.
                    if (classificaSerieA != null) {
                        classificaSerieA.clear();
                        if (serieAAdapter != null)
                            serieAAdapter.notifyDataSetChanged();
                    }
                    loadClassifica("http://www.sportsite.example/json_app/classificaSerieA.v2.php");

                }else

                if(classificaType == TAB_MARCATORI){

                    // Same emptying as the team branch; the null checks cover a refresh started
                    // before any successful response.
                    if (classificaMarcatori != null) {
                        classificaMarcatori.clear();
                        if (marcatoriAdapter != null)
                            marcatoriAdapter.notifyDataSetChanged();
                    }
                    loadClassifica("http://www.sportsite.example/json_app/classificaMarcatori.v2.php");
                }
            }
        });

        // The ad container is handed to the base class after the list views are configured.
        initAdMob(this, (LinearLayout) findViewById(R.id.layoutPubblicita));

    }




    /**
     * Queues one GET for the given feed and handles the answer by classificaType, not by the URL.
     * The success path rebuilds the adapter only for a non-empty list, while error and success
     * both stop the spinner. Refresh, onCreate and an adapter constructor given a null list all
     * call this, and each call creates a new request.
     */
    private void loadClassifica(String url) {

         /** Constructor [ Method, URL, Listener, ErrorListener ] */

        final StringRequest classJsonRequest = new StringRequest(Method.GET, url, new Response.Listener<String>()
               {
                   @Override
                   public void onResponse(String response) {

                       // The response type is chosen from the activity state, so the feed URL
                       // passed in must match classificaType.
                       if (classificaType == TAB_SERIE_A) {

                           // TypeToken keeps the generic element type that Gson needs to build
                           // ClassificaSerieA objects, not plain maps.
                           Type listType = new TypeToken<ArrayList<ClassificaSerieA>>() {
                           }.getType();

                           // Gson returns null for an empty body and an empty list for "[]". Both
                           // skip the setup block below, so the old adapter stays and shows zero
                           // rows.
                           classificaSerieA = new Gson().fromJson(response.toString(), listType);

                           // A one-element response passes this check but yields a header and no
                           // rows once that element is removed.
                           if (classificaSerieA != null && classificaSerieA.size() > 0) {

                               ScreenUtil.trackScreen("CLASSIFICA SERIE A");

                               // The RecyclerView is looked up and given a new layout manager on
                               // every successful load, including refreshes.
                               recyclerView = (RecyclerView) findViewById(R.id.rv);
                               recyclerView.setLayoutManager(new LinearLayoutManager(ActivityClassifica.this));


                               LinearLayout layoutIntestazione = (LinearLayout) findViewById(R.id.riga_classifica_intestazione);
                               LinearLayout layoutIntestazioneMarcatori = (LinearLayout) findViewById(R.id.riga_classifica_marcatori_intestazione);
                               // Only the team header is shown here; the player header stays
                               // hidden in case both were ever visible.
                               layoutIntestazioneMarcatori.setVisibility(LinearLayout.GONE);

                               layoutIntestazione.setVisibility(LinearLayout.VISIBLE);
                               TextView colonnaTeam = (TextView) layoutIntestazione.findViewById(R.id.tvTeam);
                               // The team column title is a fixed string, while the eight detail
                               // titles come from the first parsed element.
                               colonnaTeam.setText("SQUADRA");
                               TextView colonnaDetail0 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_0);
                               TextView colonnaDetail1 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_1);
                               TextView colonnaDetail2 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_2);
                               TextView colonnaDetail3 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_3);
                               TextView colonnaDetail4 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_4);
                               TextView colonnaDetail5 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_5);
                               TextView colonnaDetail6 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_6);
                               TextView colonnaDetail7 = (TextView) layoutIntestazione.findViewById(R.id.tvDetail_7);

                               // Element 0 is the header row: for example, its getDetail_0() text
                               // becomes the label above every row's detail 0 column.
                               colonnaDetail0.setText(classificaSerieA.get(0).getDetail_0());
                               colonnaDetail1.setText(classificaSerieA.get(0).getDetail_1());
                               colonnaDetail2.setText(classificaSerieA.get(0).getDetail_2());
                               colonnaDetail3.setText(classificaSerieA.get(0).getDetail_3());
                               colonnaDetail4.setText(classificaSerieA.get(0).getDetail_4());
                               colonnaDetail5.setText(classificaSerieA.get(0).getDetail_5());
                               colonnaDetail6.setText(classificaSerieA.get(0).getDetail_6());
                               colonnaDetail7.setText(classificaSerieA.get(0).getDetail_7());

                               // la prima riga contiene le intestazioni delle colonne
                               classificaSerieA.remove(0);


                               // Created after the header element has been removed, so adapter
                               // position 0 is the first real entry. A new adapter replaces any
                               // earlier one on each non-empty load.
                               serieAAdapter = new ClassificaAdapter(classificaSerieA, recyclerView);
                               recyclerView.setAdapter(serieAAdapter);

                           }

                           // Also runs when the setup block was skipped, so an existing adapter
                           // redraws with the now empty or null field.
                           if (serieAAdapter != null)
                               serieAAdapter.notifyDataSetChanged();
                           // Stops the spinner on every team response, whether or not rows were
                           // loaded.
                           swipeContainer.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   swipeContainer.setRefreshing(false);
                               }
                           }, 0);
                       }

                       else if (classificaType == TAB_MARCATORI)
                       {

                           Type listType = new TypeToken<ArrayList<ClassificaMarcatori>>() {
                           }.getType();

                           // Same parsing as the team branch, but the whole array is kept; there
                           // is no header element to strip.
                           classificaMarcatori = new Gson().fromJson(response.toString(), listType);

                           // Nothing is set up on an empty or null result, so the player header
                           // stays hidden until a non-empty response.
                           if (classificaMarcatori != null && classificaMarcatori.size() > 0) {

                               ScreenUtil.trackScreen("CLASSIFICA MARCATORI");

                               recyclerView = (RecyclerView) findViewById(R.id.rv);
                               recyclerView.setLayoutManager(new LinearLayoutManager(ActivityClassifica.this));

                               LinearLayout layoutIntestazione = (LinearLayout) findViewById(R.id.riga_classifica_intestazione);
                               LinearLayout layoutIntestazioneMarcatori = (LinearLayout) findViewById(R.id.riga_classifica_marcatori_intestazione);
                               // Swaps the visible header to the player one, the reverse of the
                               // team branch.
                               layoutIntestazione.setVisibility(LinearLayout.GONE);
                               layoutIntestazioneMarcatori.setVisibility(LinearLayout.VISIBLE);

                               // The adapter holds this exact list object, so clearing
                               // classificaMarcatori on refresh empties what it shows.
                               marcatoriAdapter = new MarcatoriAdapter(classificaMarcatori, recyclerView);
                               recyclerView.setAdapter(marcatoriAdapter);

                           }

                           // Redraws any existing adapter even when this response was empty.
                           if (marcatoriAdapter != null)
                               marcatoriAdapter.notifyDataSetChanged();
                           // Every player response also ends the spinner.
                           swipeContainer.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   swipeContainer.setRefreshing(false);
                               }
                           }, 0);
                       }




                   }

               },

                new Response.ErrorListener()
                {

                    // Logs the Volley message, stops the spinner, then swaps the list container
                    // for the error text. No path in this class makes them visible again.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // getMessage() can be null for some Volley errors; string concatenation
                        // then logs "null".
                        Logger.log(TAG, "[onErrorResponse] response onFailure News - statusCode --> " + error.getMessage());

                        swipeContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeContainer.setRefreshing(false);
                            }
                        }, 0);


                       // Hiding swipeContainer also hides the RecyclerView and the pull-to-refresh
                       // gesture it contains.
                       swipeContainer.setVisibility(View.GONE);
                       TextView textError = (TextView) findViewById(R.id.textError);
                       textError.setVisibility(View.VISIBLE);
                    }
                }
        );

        // With caching off, Volley neither stores nor reads this response, so each load and
        // refresh goes to the network.
        classJsonRequest.setShouldCache(false);
        // The shared queue runs the request in the background and posts either listener back on
        // the main thread.
        Cn24Application.getRequestQueue().add(classJsonRequest);

    }





    /**
     * Binds the team list: one row layout, a rank number, an icon chosen by rank, a logo loaded
     * with Picasso and eight detail texts. Its row count reads the activity's classificaSerieA
     * field, while binding reads its own items reference; both point to the same list when built
     * from loadClassifica.
     */
    public class ClassificaAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int columnCount = 2;
        private final int defaultViewType = 1;
        /**
         * Starts as an empty list, so a null constructor argument still gives a non-null list to
         * bind from.
         */
        private ArrayList<ClassificaSerieA> items = new ArrayList<ClassificaSerieA>();



        /** Constructor */
        public ClassificaAdapter(ArrayList<ClassificaSerieA> items, RecyclerView recyclerView) {

            // A null list keeps the empty default and starts another team load through the outer
            // activity.
            if(items!=null)
               this.items = items;

            else
               loadClassifica("http://www.sportsite.example/json_app/classificaSerieA.v2.php");

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            }
        }


        /**
         * getItemViewType always returns 1, so case 1 is the path used; the default branch
         * inflates the same layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case 1:

                    View viewColumn = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.riga_classifica, parent, false);

                    return new ClassificaViewHolder(viewColumn);

                default:
                    View viewLoading = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.riga_classifica, parent, false);

                    return new ClassificaViewHolder(viewLoading);
            }


        }


        /** item binding **/

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Position comes from getItemCount, which reads the activity field; both refer to one
            // list unless the field is reassigned.
            final ClassificaSerieA provaItem = items.get(position);

            if (provaItem != null) {

               if (holder instanceof ClassificaViewHolder) {

                    ((ClassificaViewHolder) holder).position = position;

                    if (position == ((ClassificaViewHolder) holder).position) {

                        // Icons depend only on the 0-based position, after the header was removed:
                        // 0 gets scudetto, 1-2 champions_league_classifica, 3-4
                        // europa_league_classifica, 17-19 serie_b, and all others hide the icon.
                        // The else branch matters because recycled holders would otherwise keep an
                        // icon from an earlier row.
                        if(position == 0)
                        {
                            ((ClassificaViewHolder) holder).premiumImage.setVisibility(ImageView.VISIBLE);
                            ((ClassificaViewHolder) holder).premiumImage.setImageResource(R.drawable.scudetto);
                        }

                        else
                        if(position == 1 || position == 2)
                        {
                            ((ClassificaViewHolder) holder).premiumImage.setVisibility(ImageView.VISIBLE);
                            ((ClassificaViewHolder) holder).premiumImage.setImageResource(R.drawable.champions_league_classifica);
                        }

                        else
                        if(position == 3 || position == 4)
                        {
                            ((ClassificaViewHolder) holder).premiumImage.setVisibility(ImageView.VISIBLE);
                            ((ClassificaViewHolder) holder).premiumImage.setImageResource(R.drawable.europa_league_classifica);
                        }

                        else
                        if(position == 17 || position == 18 || position == 19)
                        {
                            ((ClassificaViewHolder) holder).premiumImage.setVisibility(ImageView.VISIBLE);
                            ((ClassificaViewHolder) holder).premiumImage.setImageResource(R.drawable.serie_b);
                        }

                        else
                        {
                            ((ClassificaViewHolder) holder).premiumImage.setVisibility(ImageView.INVISIBLE);
                        }

                        ((ClassificaViewHolder) holder).teamText.setText(provaItem.getTeam());
                        ((ClassificaViewHolder) holder).detail0Text.setText(provaItem.getDetail_0());
                        ((ClassificaViewHolder) holder).detail1Text.setText(provaItem.getDetail_1());
                        ((ClassificaViewHolder) holder).detail2Text.setText(provaItem.getDetail_2());
                        ((ClassificaViewHolder) holder).detail3Text.setText(provaItem.getDetail_3());
                        ((ClassificaViewHolder) holder).detail4Text.setText(provaItem.getDetail_4());
                        ((ClassificaViewHolder) holder).detail5Text.setText(provaItem.getDetail_5());
                        ((ClassificaViewHolder) holder).detail6Text.setText(provaItem.getDetail_6());
                        ((ClassificaViewHolder) holder).detail7Text.setText(provaItem.getDetail_7());

                        // Ranks 1-9 get a leading space to line up with two-digit ranks: position
                        // 0 shows " 1", position 8 shows " 9", position 9 shows "10".
                        if(position < 9)
                            ((ClassificaViewHolder) holder).positionText.setText(" " +String.valueOf(position+1));

                        else
                            ((ClassificaViewHolder) holder).positionText.setText(String.valueOf(position+1));

                        // Rows alternate colours by position: 0, 2, 4 get grigio_chiaro and odd
                        // positions white. Both branches set a colour, so recycled rows never keep
                        // the old one.
                        if(position % 2 == 0)
                           ((ClassificaViewHolder) holder).rowContainer.setBackgroundColor(getResources().getColor(R.color.grigio_chiaro));

                        else
                           ((ClassificaViewHolder) holder).rowContainer.setBackgroundColor(getResources().getColor(R.color.white));

                        // Picasso loads the logo URL in the background and replaces any earlier
                        // pending load into this recycled ImageView.
                        Picasso.with(ActivityClassifica.this).load(provaItem.getLogo()).into(((ClassificaViewHolder) holder).logoImage);

                    }
                }
            }




        }


        /** un solo tipo di riga **/
        @Override
        public int getItemViewType(int position) {

          // The constant 1 matches the only case in onCreateViewHolder.
          return 1;
        }





        /**
         * Counts the activity field, not items: null gives 0, and an empty list after a refresh
         * gives 0 until the next response.
         */
        @Override
        public int getItemCount() {
            if(classificaSerieA!=null){
                Integer size = classificaSerieA.size();
                if (size != null) {
                    return size;
                }
                return 0;
            }
            else
            {
                return 0;
            }
        }


        /**
         * Caches the row's child views once per inflated row and sizes them from the screen width,
         * so each bind only sets text, images and colour.
         */
        public class ClassificaViewHolder extends RecyclerView.ViewHolder {

            private   TextView teamText ;
            private   ImageView logoImage ;
            private   ImageView premiumImage ;
            private   TextView  detail0Text ;
            private   TextView  detail1Text ;
            private   TextView  detail2Text ;
            private   TextView  detail3Text ;
            private   TextView  detail4Text ;
            private   TextView  detail5Text ;
            private   TextView  detail6Text ;
            private   TextView  detail7Text ;
            private   TextView  positionText ;
            private   LinearLayout rowContainer ;

            /**
             * Written at each bind with the adapter position.
             */
            int position;

            /**
             * Sizes are integer fractions of screenWidth; for 1080 px the row is 1080/10 = 108
             * high, the logo 90 by 90 (1080/12) and the rank icon 72 wide (1080/15).
             */
            public ClassificaViewHolder(View v) {

                super(v);
                this.teamText        =   (TextView) v.findViewById(R.id.tvTeam);
                this.logoImage       =   (ImageView) v.findViewById(R.id.ivLogo);
                this.premiumImage    =   (ImageView) v.findViewById(R.id.ivLogoPremium);
                this.detail0Text     =   (TextView) v.findViewById(R.id.tvDetail_0);
                this.detail1Text     =   (TextView) v.findViewById(R.id.tvDetail_1);
                this.detail2Text     =   (TextView) v.findViewById(R.id.tvDetail_2);
                this.detail3Text     =   (TextView) v.findViewById(R.id.tvDetail_3);
                this.detail4Text     =   (TextView) v.findViewById(R.id.tvDetail_4);
                this.detail5Text     =   (TextView) v.findViewById(R.id.tvDetail_5);
                this.detail6Text     =   (TextView) v.findViewById(R.id.tvDetail_6);
                this.detail7Text     =   (TextView) v.findViewById(R.id.tvDetail_7);
                this.positionText    =   (TextView) v.findViewById(R.id.tvPosition);
                this.rowContainer    =   (LinearLayout) v.findViewById(R.id.containerRigaClassifica);

                // SETTO LE DIMENSIONI DELLA RIGA E DELLE IMMAGINI
                rowContainer.getLayoutParams().height = ScreenUtil.screenWidth/10;
                ((ImageView) v.findViewById(R.id.ivLogo)).getLayoutParams().height = ScreenUtil.screenWidth/12;
                ((ImageView) v.findViewById(R.id.ivLogo)).getLayoutParams().width = ScreenUtil.screenWidth/12;
                ((ImageView) v.findViewById(R.id.ivLogoPremium)).getLayoutParams().width = ScreenUtil.screenWidth/15;

            }



        }


    }











    /**
     * Binds the player list: a player name, two detail texts, a rank number and a logo, on
     * alternating backgrounds. Unlike the team adapter, its count and its binding both use its own
     * items reference.
     */
    public class MarcatoriAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int columnCount = 2;
        private final int defaultViewType = 1;
        /**
         * The empty default stands in when the constructor gets a null list.
         */
        private ArrayList<ClassificaMarcatori> items = new ArrayList<ClassificaMarcatori>();



        /** Constructor */
        public MarcatoriAdapter(ArrayList<ClassificaMarcatori> items, RecyclerView recyclerView) {

            // A null list starts a new player load instead of leaving the field null.
            if(items!=null)
                this.items = items;

            else
                loadClassifica("http://www.sportsite.example/json_app/classificaMarcatori.v2.php");

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            }
        }


        /**
         * Both branches inflate riga_classifica_marcatori; view type 1 is the only one returned.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case 1:

                    View viewColumn = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.riga_classifica_marcatori, parent, false);

                    return new MarcatoriViewHolder(viewColumn);

                default:
                    View viewLoading = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.riga_classifica_marcatori, parent, false);

                    return new MarcatoriViewHolder(viewLoading);
            }


        }


        /** item binding **/

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Index range 0 to items.size()-1 follows from getItemCount using the same list.
            final ClassificaMarcatori provaItem = items.get(position);

            if (provaItem != null) {

                if (holder instanceof MarcatoriViewHolder) {

                    ((MarcatoriViewHolder) holder).position = position;

                    // Ranks here have no padding: position 0 shows "1" and position 9 shows "10".
                    // No icon is set by rank.
                    if (position == ((MarcatoriViewHolder) holder).position) {

                        ((MarcatoriViewHolder) holder).playerText.setText(provaItem.getName());
                        ((MarcatoriViewHolder) holder).detail0Text.setText(provaItem.getDetail_0());
                        ((MarcatoriViewHolder) holder).detail1Text.setText(provaItem.getDetail_1());
                        ((MarcatoriViewHolder) holder).positionText.setText(String.valueOf(position+1));


                        // Same alternating pattern as the team rows, set in both branches so
                        // recycled rows are recoloured.
                        if(position % 2 == 0)
                            ((MarcatoriViewHolder) holder).rowContainer.setBackgroundColor(getResources().getColor(R.color.grigio_chiaro));

                        else
                            ((MarcatoriViewHolder) holder).rowContainer.setBackgroundColor(getResources().getColor(R.color.white));


                        // Logo loading works as in the team adapter, into logoView.
                        Picasso.with(ActivityClassifica.this).load(provaItem.getLogo()).into(((MarcatoriViewHolder) holder).logoView);

                    }
                }
            }




        }


        /** un solo tipo di riga **/
        @Override
        public int getItemViewType(int position) {

            // Matches the single case in onCreateViewHolder.
            return 1;
        }





        /**
         * Reads this adapter's own list, so clearing classificaMarcatori on refresh gives 0 until
         * new data arrives.
         */
        @Override
        public int getItemCount() {
            if(items!=null){
                Integer size = items.size();
                if (size != null) {
                    return size;
                }
                return 0;
            }
            else
            {
                return 0;
            }
        }


        /**
         * Looks up the six row views once; only the logo is resized from the screen width.
         */
        public class MarcatoriViewHolder extends RecyclerView.ViewHolder {

            private   TextView detail0Text ;
            private   TextView detail1Text ;
            private   ImageView logoView ;
            private   TextView playerText  ;
            private   TextView positionText  ;
            private   LinearLayout rowContainer ;

            /**
             * Set at each bind with the current adapter position.
             */
            int position;

            MarcatoriViewHolder(View v) {

                super(v);
                this.detail0Text    =   (TextView) v.findViewById(R.id.tvDetail_0);
                this.detail1Text    =   (TextView) v.findViewById(R.id.tvDetail_1);
                this.positionText   =   (TextView) v.findViewById(R.id.tvPosition);
                this.playerText     =   (TextView) v.findViewById(R.id.tvPlayer);
                this.rowContainer   =   (LinearLayout) v.findViewById(R.id.containerRigaClassifica);
                this.logoView       =   (ImageView) v.findViewById(R.id.ivLogo);

                // SETTO LE DIMENSIONI DELL'IMMAGINE
                logoView.getLayoutParams().height = ScreenUtil.screenWidth/12;
                // For a 1080 px screen the logo is 1080/12 = 90 px square.
                logoView.getLayoutParams().width =   ScreenUtil.screenWidth/12;

            }



        }


    }




    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen. When it is the only activity
     * in its task, SplashScreenActivity is started first so the app does not simply exit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // isTaskRoot is true when this activity was opened as the first one in its task.
                if(isTaskRoot()){
                    Intent intent = new Intent(ActivityClassifica.this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();

                }else{
                    finish();
                }
            break;
        }

        // True is returned for every menu item, including ids the switch does not handle.
        return true;
    }

    
    /**
     * Back runs the default handling, then calls finish.
     */
    @Override
    public void onBackPressed() {
    	 super.onBackPressed();
    	 
    	 finish();
    }

}

/*
 * Shows one news article, fetched as JSON from the URL in the launching intent, above a short list
 * of other items handed along with it. onCreate fixes the orientation and builds the views in
 * initViews: toolbar, ads, the related-items list and, on tablets, a side NewsFragment in a drawer
 * locked open. It then calls loadNews, which sends the request, counts down the stored
 * interstitial hit counter and, for a scoring user, starts the reading timers. When the Volley
 * response arrives, Gson fills newsDetail, the gallery is read again with org.json, fillNewsDetail
 * fills the views and markNewsAsRead notifies the server. Taps on links and list rows either
 * restart this activity with a new URL and finish, or on tablets reload in place through openNews.
 */
package it.jalradex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

import io.presage.Presage;

import it.jalradex.fragment.FragmentHelper;
import it.jalradex.fragment.NewsFragment;
import it.cymeren.customwidget.CustomDrawer;
import it.cymeren.customwidget.CustomizableTextView;
import it.cymeren.datamodel.Insterstitial;
import it.cymeren.datamodel.News;
import it.cymeren.datamodel.ScoreContest;
import it.cymeren.gcm.MyGcmListenerService;
import it.cymeren.util.AdUtil;
import it.cymeren.util.AppConstants;
import it.cymeren.util.Logger;
import it.cymeren.util.PrefsUtil;
import it.cymeren.util.ScoreUtil;
import it.cymeren.util.ScreenUtil;
import it.cymeren.util.ShareUtil;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own clicks, so the views registered in fillNewsDetail all share the switch in
 * onClick.
 */
public class NewsDetail extends BaseActivity implements View.OnClickListener{

    private static final String logTag = NewsDetail.class.getName();

    /**
     * Parsed article from the latest successful response, and null until the first one arrives.
     * newsUrl changes when a request is sent, but this changes only when the answer comes, so for
     * a moment the two can describe different articles.
     */
    private it.cymeren.datamodel.NewsDetail newsDetail;

    /**
     * Article endpoint last passed to fetchNews. markNewsAsRead and the go-to-live button derive
     * the news id from it through MyGcmListenerService.extractNewsId.
     */
    private String newsUrl;
    /**
     * Created in onCreate and handed every activity result in onActivityResult, so results
     * returning from the Facebook share flow reach the SDK.
     */
    private CallbackManager callbackManager;
    private com.facebook.share.widget.ShareDialog shareDialog;
    /**
     * The src of the first iframe in the article text. It stays unset when that extraction fails,
     * and then a tap on the link-to-live row does nothing.
     */
    private String liveLink;

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * Items from the "lista_news" extra, or null when absent. initViews may drop its first entry.
     * The same object feeds the adapter and is passed on to every detail intent and NewsFragment
     * started from here.
     */
    private ArrayList<News> newsList;
    /**
     * Source of the list, from ".newsUrlPath"; initViews compares it with two endpoints to decide
     * whether to drop the first item.
     */
    private String newsPath;
    /**
     * Non-null only while a reading-score countdown is pending. stopTimer clears it, and
     * shortReadTask tests it to see whether it has been stopped.
     */
    private Timer readTimer;
    /**
     * Rebuilt by createTimerTasks before each schedule, because a java.util.TimerTask can be
     * scheduled only once.
     */
    private TimerTask shortReadTask , longReadTask;

    private CustomDrawer drawerLayout;
    /**
     * Index from the "position" extra (default 0), passed to NewsFragment so it can mark the
     * current item.
     */
    private int position=0;
    /**
     * Read from a boolean resource, so it reflects the resource qualifiers that apply to this
     * device.
     */
    private boolean isTablet=false;

    /**
     * The order matters: the layout must be set before initViews looks up views, and the Facebook
     * SDK is initialised before CallbackManager and ShareDialog are created. loadNews comes last,
     * after initViews has read newsList and newsPath, which its tablet path and timers use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        Logger.log(logTag, "onCreate - isTablet: " + isTablet);

        // Tablets are held in landscape and phones in portrait, so the layout never goes through a
        // rotation while showing.
        if (isTablet) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_news_detail);
        initViews();
        // The SDK is initialised before any other Facebook object, which the two lines below
        // depend on.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
        // Presage starts only when its singleton and context both exist. Any exception is printed
        // and swallowed, so the ad SDK never stops the article from loading, and the preference is
        // saved only if launchWithEula returned normally.
        try {
            if(Presage.getInstance()!=null && Presage.getInstance().getContext()!=null){
                Presage.getInstance().launchWithEula();
                PrefsUtil.saveBoolean(".eulaOgury", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty URL makes loadNews finish the activity at once.
        newsUrl = getIntent().getStringExtra(".urlNews");
        loadNews(newsUrl);
    }

    /**
     * Reads the intent extras into newsList, position and newsPath, then lays out the screen. On
     * tablets it chooses between the side news fragment and a full-width article; on any device it
     * wires the related-items list and the rectangle banner.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        makeLayoutInvisible((LinearLayout) toolbar.findViewById(R.id.containerShareIcone));
        hideLayout((LinearLayout) findViewById(R.id.containerShareIcone));
        initToolbar(toolbar);

        ((ImageView) findViewById(R.id.imageLogo)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.containerImageToolbar)).setVisibility(View.GONE);

        initAdMob(this, (LinearLayout) findViewById(R.id.layoutPubblicita));

        drawerLayout = (CustomDrawer) findViewById(R.id.drawer_layout);
        // An unchecked cast of the serializable extra; the result is null when the extra is
        // missing, and every later use checks for that.
        newsList = (ArrayList<News>)getIntent().getSerializableExtra("lista_news");
        position = getIntent().getIntExtra("position", 0);
        newsPath=getIntent().getStringExtra(".newsUrlPath");

        if(isTablet) {
//            Keep the drawer locked open
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            // With the drawer locked open, dropping focus in touch mode and making the scrim
            // transparent keeps the article beside it undimmed and usable.
            drawerLayout.setFocusableInTouchMode(false);
            drawerLayout.setScrimColor(android.graphics.Color.TRANSPARENT);

//            Set News Fragment
            if(newsList!=null && newsList.size()!=0) {
                // It also needs a non-empty source path and a fragment_container in this layout,
                // which the tablet layout may lack.
                if (newsPath != null && !newsPath.equals("") && findViewById(R.id.fragment_container) != null) {
                    NewsFragment newsFragment = NewsFragment.newInstance(newsPath, newsList, true, position);

                    if(newsFragment==null) Logger.log(logTag, "newsFragment è nullo");
//                    we place the news fragment in the fragment container
                    if (((ViewGroup) findViewById(R.id.fragment_container)).getChildCount() == 0)    {
                        if (getSupportFragmentManager().getFragments()!=null && !getSupportFragmentManager().getFragments().isEmpty()) {
                            Logger.log(logTag, "1 il fragment container non è vuoto e non reinserisco nuovamente il menù laterale delle notizie");
                        }
                        else showNewsFragment(newsFragment);
                    }

                    else Logger.log(logTag, "2 il fragment container non è vuoto e non reinserisco nuovamente il menù laterale delle notizie");
                } else {
                    // There is no place for the side list here, so its column is hidden and the
                    // scroll view's margins are cleared, letting the article use the full width.
                    Logger.log(logTag, "il container del fragment è nullo e lo metto a GONE");
                    ((LinearLayout)findViewById(R.id.layoutContainerFragmentList)).setVisibility(View.GONE);

                    // This cast, and the one below, must match the layout params type the scroll
                    // view really has in this layout (its parent is the drawer), or a
                    // ClassCastException is thrown.
                    DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)((ScrollView) findViewById(R.id.scrollView)).getLayoutParams();
                    // Zero margins on every side. The params are set again on the view so the
                    // change is applied.
                    params.setMargins(0, 0, 0, 0);
                    ((ScrollView) findViewById(R.id.scrollView)).setLayoutParams(params);
                }
            }
            else {
                ((LinearLayout)findViewById(R.id.layoutContainerFragmentList)).setVisibility(View.GONE);

                // Same reset as above, for the case where there is no list to show at all.
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)((ScrollView) findViewById(R.id.scrollView)).getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                ((ScrollView) findViewById(R.id.scrollView)).setLayoutParams(params);
            }
        }
        // For these two list sources the first entry is dropped before the list reaches the
        // adapter and any intents started from here, once: a list handed on by a detail has
        // lost it already.
        if(newsPath!=null && (newsPath.equals("http://www.sportnews.example/json_app/getNews.php") || newsPath.equals("http://www.sportnews.example/json_app/newsSection.php")) && newsList!=null && newsList.size()>0 && !getIntent().getBooleanExtra("lista_news_ridotta", false))
            newsList.remove(0);

        // With no list, the RecyclerView is hidden here. With a list, it stays hidden until
        // fillNewsDetail shows it.
        recyclerView = (RecyclerView)findViewById(R.id.rv);
        if(newsList!=null) {
            // The layout manager is set before the adapter is built, because the NewsAdapter
            // constructor reads recyclerView.getLayoutManager().
            LinearLayoutManager llm = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(llm);

            // The adapter holds this same list object, with the first item already dropped if that
            // applied, so rows and the intents built from them use the same indexes.
            adapter = new NewsAdapter(newsList, recyclerView);
            recyclerView.setAdapter(adapter);
//            The parent may intercept touches again only after the finger is lifted
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }

                @Override
                public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                    // On DOWN and MOVE the parent scroll view may intercept, so vertical drags
                    // over the list scroll the article. UP forbids interception, and the next DOWN
                    // allows it again.
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Returning false means the RecyclerView keeps handling every event itself;
                    // this listener only changes what the parent may do.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView view, MotionEvent e) {

                }
            });
        } else recyclerView.setVisibility(View.GONE);

        LinearLayout adRectangleLayout =(LinearLayout)findViewById(R.id.layoutPubblicitaRectangle);
        AdUtil.loadRectangleBanner(this, getAdView(), adRectangleLayout);
    }

    /**
     * Runs once from onCreate and again, on tablets, from openNews to replace the article in
     * place. Each call with a URL sends a new request and spends one interstitial hit.
     */
    private void loadNews(String urlNews) {
        if (urlNews != null && !urlNews.equals("")) {
            Logger.log(logTag, "[onCreate] urlNews: " + urlNews);
            fetchNews(urlNews);

//            Estraggo l'interstitial dalla Configuration
            if(Cn24Application.getInstance()!=null && Cn24Application.getInstance().getSettings()!=null && Cn24Application.getInstance().getSettings().getAdex()!=null && Cn24Application.getInstance().getSettings().getAdex().getInsterstitial()!=null) {

                Insterstitial interstitial = Cn24Application.getInstance().getSettings().getAdex().getInsterstitial();
                // The stored counter defaults to the configured hit count. It goes down by one per
                // article and never below zero, and any stored negative value becomes zero.
                // Example: with 3 hits configured and nothing stored, successive articles save 2,
                // 1, 0, 0.
                int currentHit = PrefsUtil.getInt(getString(R.string.interstitial_current_hit), interstitial.getHits());
                if(currentHit>=1) currentHit--;
                else currentHit = 0;

                PrefsUtil.saveInt(getString(R.string.interstitial_current_hit),currentHit);
            }
        } else finish();

        // Timers run only for a user with a stored username while scoring is on. startFirstTimer
        // cancels any earlier countdown, so an article loaded in place starts its 10-second count
        // again.
        if(PrefsUtil.getString(ScoreUtil.USERNAME, null)!=null && ScoreUtil.isScoringEnabled()) startFirstTimer();
    }

    /**
     * Called only from the fetch response, after newsDetail is set. It resets the scroll position
     * so an article reloaded in place starts at the top, sizes the views from the screen width,
     * fills them, and shows or hides each optional block.
     */
    private void fillNewsDetail() {
        ((ScrollView) findViewById(R.id.scrollView)).scrollTo(0, 0);
//      Declare Layout
        RelativeLayout containerImg = (RelativeLayout) findViewById(R.id.containerLayoutImg);
        // Every view is found in the activity layout, so a later reload updates the same views
        // rather than adding new ones.
        RelativeLayout containerVideoImg = (RelativeLayout) findViewById(R.id.containerLayoutVideoImg);
        LinearLayout linearLayoutMultimediaVideo = (LinearLayout) findViewById(R.id.linearLayoutMultimediaVideo);
        LinearLayout linearLayoutMultimediaFoto = (LinearLayout) findViewById(R.id.linearLayoutMultimediaFoto);
//      Declare ImageView
        ImageView imageViewLente = (ImageView) findViewById(R.id.imageViewLente);
        ImageView imageViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);
        ImageView imageViewOrologio = (ImageView) findViewById(R.id.imageViewOrologio);
        ImageView imageViewVideo = (ImageView) findViewById(R.id.imageViewVideo);
        ImageView imageViewVideoForeground = (ImageView) findViewById(R.id.imageViewVideoForeground);
        ImageView imageViewVideoPlay = (ImageView) findViewById(R.id.imageViewVideoPlay);
//      Declare TextView
        TextView textViewTime = (TextView) findViewById(R.id.textViewTime);
        TextView textViewFonte = (TextView) findViewById(R.id.textViewFonte);
        TextView textViewAutore = (TextView) findViewById(R.id.textViewAutore);
        CustomizableTextView textViewTitle = (CustomizableTextView) findViewById(R.id.textViewTitle);
        CustomizableTextView textViewDescriprion = (CustomizableTextView) findViewById(R.id.textViewDescriprion);

//      Scaling
//      Details Photo
        containerImg.getLayoutParams().height = ScreenUtil.screenWidth / 2;
        containerImg.getLayoutParams().width = ScreenUtil.screenWidth;
//      Play Button
        imageViewVideoPlay.getLayoutParams().height = ScreenUtil.screenWidth / 8;
        imageViewVideoPlay.getLayoutParams().width = ScreenUtil.screenWidth / 8;
//      Video Photo
        containerVideoImg.getLayoutParams().height = ScreenUtil.screenWidth / 2;
        containerVideoImg.getLayoutParams().width = ScreenUtil.screenWidth;
//      Foreground Layout
        imageViewVideoForeground.getLayoutParams().height = ScreenUtil.screenWidth / 2;
        imageViewVideoForeground.getLayoutParams().width = ScreenUtil.screenWidth;
//      Lente
        imageViewLente.getLayoutParams().height = ScreenUtil.screenWidth / 8;
        imageViewLente.getLayoutParams().width = ScreenUtil.screenWidth / 8;
//      Orologio
        imageViewOrologio.getLayoutParams().height = ScreenUtil.screenWidth / 20;
        imageViewOrologio.getLayoutParams().width = ScreenUtil.screenWidth / 20;

//      Filling Layout
//      Filling Photo
        Picasso.with(this).load(AppConstants.BASE_IMAGES_DETAIL_URL + AppConstants.DETAIL_IMAGE_FOLDER + "/" + newsDetail.getFoto()).into(imageViewPhoto);
//      Filling Data
        textViewTime.setText(newsDetail.getData());
//      Filling Author
        if(newsDetail.getAutore()!=null && !newsDetail.getAutore().equals("")) { textViewAutore.setText("Autore: " + newsDetail.getAutore()); textViewAutore.setVisibility(View.VISIBLE); }
        else textViewAutore.setVisibility(View.GONE);
//      Filling Fonte
        if(newsDetail.getFonte()!=null && !newsDetail.getFonte().equals("")) { textViewFonte.setText("Fonte: " + newsDetail.getFonte()); textViewFonte.setVisibility(View.VISIBLE); }
        else textViewFonte.setVisibility(View.GONE);
//      Filling Title
        textViewTitle.setTextDimensions(FragmentHelper.getTextDimensions(this, FragmentHelper.TextSizeType.NEWS_DETAIL_TITLE));
        // Title and body are HTML. The title is only rendered; the body also has its links
        // rewritten in setDescription.
        textViewTitle.setText(Html.fromHtml(newsDetail.getTitolo()));
//      Filling Description
        textViewDescriprion.setTextDimensions(FragmentHelper.getTextDimensions(this, FragmentHelper.TextSizeType.NEWS_DETAIL_DESCRIPTION));
        setDescription(textViewDescriprion, newsDetail.getTesto());
//      Filling Toolbar
        ((TextView)findViewById(R.id.textViewTitleToolbar)).setText(newsDetail.getNome_sezione());
        ((TextView)findViewById(R.id.textViewTitleToolbar)).setVisibility(View.VISIBLE);
//      Filling Video Photo
        if (newsDetail.getVideoMobile() != null && newsDetail.getVideoMobile().length>0 && !newsDetail.getVideoMobile()[0].equals("")) {
            linearLayoutMultimediaVideo.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.barraSeparatrice)).setVisibility(View.VISIBLE);

            Picasso.with(this).load(AppConstants.BASE_IMAGES_DETAIL_URL + AppConstants.DETAIL_IMAGE_FOLDER + "/" + newsDetail.getFoto()).into(imageViewVideo);
        } else linearLayoutMultimediaVideo.setVisibility(View.GONE);
//      Filling Photo Gallery
        if (newsDetail.getFotoGallery() != null && newsDetail.getFotoGallery().size() > 0) {
            setPhotoGallery(newsDetail.getFotoGallery());
            linearLayoutMultimediaFoto.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.barraSeparatrice)).setVisibility(View.VISIBLE);
        } else linearLayoutMultimediaFoto.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.containerNewsDetail)).setVisibility(View.VISIBLE);

        // These listeners are attached only here, after newsDetail exists, because the handlers in
        // onClick read it.
        imageViewPhoto.setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.containerLayoutVideoImg)).setOnClickListener(this);

        // This only reveals the list; the adapter shows no rows unless the list has at least two
        // items.
        if(newsList!=null) {
            recyclerView.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.barraSeparatriceRecyclView)).setVisibility(View.VISIBLE);
        }

        Logger.log(logTag, "descrizione html: " + Html.fromHtml(newsDetail.getTesto()).length());

        // An iframe in the body shows the link-to-live row, and its src becomes liveLink.
        if (newsDetail.getTesto().contains("<iframe")) {
            LinearLayout containerLinkToLive = (LinearLayout) findViewById(R.id.containerLinkToLive);
            containerLinkToLive.setVisibility(View.VISIBLE);

            // The row is 1/12 of the width on tablets and 1/10 on phones. For example, 1200 px
            // gives 100 px and 1080 px gives 108 px.
            if(isTablet) containerLinkToLive.getLayoutParams().height = ScreenUtil.screenWidth / 12;
            else containerLinkToLive.getLayoutParams().height = ScreenUtil.screenWidth / 10;

            // An iframe left unclosed runs to the end of the text.
            int iframeEnd = newsDetail.getTesto().indexOf("</iframe>");
            // The cut starts at "<iframe" and stops just before "</iframe>", so jsoup sees an
            // opening tag with its attributes.
            String iframe = newsDetail.getTesto().substring(newsDetail.getTesto().indexOf("<iframe"), iframeEnd == -1 ? newsDetail.getTesto().length() : iframeEnd);
            Logger.log(logTag, "iframe: " + iframe);
            if (iframe != null) {
                try {
                    // jsoup's first() is null when no iframe element parses. The resulting
                    // exception is caught, and liveLink keeps its previous value.
                    liveLink = org.jsoup.Jsoup.parse(iframe).select("iframe").first().attr("src");
                    Logger.log(logTag, "linkHrefToLive: " + liveLink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            containerLinkToLive.setOnClickListener(this);
        } else ((LinearLayout)findViewById(R.id.containerLinkToLive)).setVisibility(View.GONE);

        // A live flag of "y", in either case, shows the button that opens LiveActivity for this
        // news id.
        if(newsDetail.getLive().equalsIgnoreCase("y")) {
            LinearLayout containerGoToLive = (LinearLayout)findViewById(R.id.containerGoToLive);
            containerGoToLive.setVisibility(View.VISIBLE);

            if(isTablet) containerGoToLive.getLayoutParams().height = ScreenUtil.screenWidth / 12;
            else containerGoToLive.getLayoutParams().height = ScreenUtil.screenWidth / 10;

            containerGoToLive.setOnClickListener(this);
        } else ((LinearLayout)findViewById(R.id.containerGoToLive)).setVisibility(View.GONE);
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same range and flags, so a tap runs this
     * handler instead of the default URL opening. Links whose URL lacks the site host do nothing
     * when tapped.
     */
    protected void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan urlSpan) {
        int spanStart = strBuilder.getSpanStart(urlSpan);
        int spanEnd = strBuilder.getSpanEnd(urlSpan);
        int spanFlags = strBuilder.getSpanFlags(urlSpan);

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                Logger.log(logTag, "ho cliccato il link :-) " + urlSpan.getURL());

                String urlNews = urlSpan.getURL();
                if(urlNews.contains("sportnews.example/")) {
//                    Internal links look like host/section/slug-n<id>.html
                    String urlNewsArray[] = urlNews.split("/");
                    if(urlNewsArray!=null && urlNewsArray.length==5) {
                        String sezione = urlNewsArray[3];
                        String urlNewsArray1[] = urlNewsArray[4].split("-n");
                        if(urlNewsArray1!=null && urlNewsArray1.length>0) {
                            String urlNewsArray2[] = urlNewsArray1[urlNewsArray1.length - 1].split(".html");
                            if(urlNewsArray2!=null && urlNewsArray2.length>0) {
                                // The page link becomes the JSON reader endpoint with the
                                // extracted id and section, which is the same kind of URL
                                // fetchNews expects.
                                urlNews = "http://www.sportnews.example/json_app/newsReader.php?news=" + urlNewsArray2[0] + "&cat=" + sezione;
                                Logger.log(logTag, "urlNews: " + urlNews);
                                Intent i = new Intent(NewsDetail.this, NewsDetail.class);
                                i.putExtra(".urlNews", urlNews);
                                i.putExtra(".newsUrlPath", newsPath);
                                i.putExtra("lista_news", newsList);
                                // The list passed on has already lost its first item, so the flag
                                // stops the next detail from dropping another.
                                i.putExtra("lista_news_ridotta", true);
                                startActivity(i);

                                // Finishing means the new detail replaces this one, and Back does
                                // not walk through every article opened from links.
                                finish();
                            }
                        }
                    }
                }
            }
        };
        // The original span is removed after the new one is placed, so only the ClickableSpan
        // reacts to a tap.
        strBuilder.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
        strBuilder.removeSpan(urlSpan);
    }

    /**
     * Renders the body HTML into a mutable builder, rewrites every URLSpan across the whole text
     * through replaceUrlSpan, and sets the result. LinkMovementMethod is what makes ClickableSpan
     * taps reach onClick; without it the links would not respond.
     */
    protected void setDescription(TextView textViewDescriprion, String htmlText) {
        Spanned spannedText = Html.fromHtml(htmlText);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannedText);
        URLSpan[] urls = strBuilder.getSpans(0, spannedText.length(), URLSpan.class);
        for(URLSpan span : urls){
            replaceUrlSpan(strBuilder, span);
        }
        Logger.log(logTag, "urls size: " + urls.length + " - " + urls.toString());
        textViewDescriprion.setText(strBuilder);
        textViewDescriprion.setLinksClickable(true);
        textViewDescriprion.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both tasks run on the Timer's background thread. shortReadTask awards 1 point and chains the
     * second countdown, but only if stopTimer has not cleared readTimer. longReadTask awards 2
     * points with no such check.
     */
    private void createTimerTasks(){
        shortReadTask = new TimerTask() { @Override public void run() { if(readTimer!=null) ScoreUtil.addScore(1, ScoreContest.ScoreType.LETT_NOTIZIA_10);
        if(readTimer!=null) startSecondTimer(); } };
        longReadTask = new TimerTask() { @Override public void run() { ScoreUtil.addScore(2, ScoreContest.ScoreType.LETT_NOTIZIA_30); } };
    }

    private void startFirstTimer(){
        // A fresh Timer is needed each time, because a cancelled Timer rejects new tasks. The one
        // before it, of an article left in place or of the first task, is cancelled first.
        stopTimer();
        readTimer = new Timer();
        createTimerTasks();
        // 10*1000 ms, so the first point comes 10 s after loadNews.
        readTimer.schedule(shortReadTask, 10*1000);
    }

    /**
     * Called from inside shortReadTask. Cancelling the Timer that is running that task is allowed
     * and lets the current run finish, and the new Timer fires the second award 20 s later, 30 s
     * after load.
     */
    private void startSecondTimer() {
        stopTimer();
        readTimer = new Timer();
        createTimerTasks();
        readTimer.schedule(longReadTask, 20*1000);
    }

    /**
     * Cancelling drops any task still pending. Clearing the field makes repeated calls harmless
     * and signals shortReadTask to stop.
     */
    private void stopTimer(){
        if(readTimer!=null) {
            readTimer.cancel();
            readTimer = null;
        }
    }

    /**
     * Uses reflection to call MenuBuilder's setOptionalIconsVisible, so the share items show their
     * icons in the overflow. A missing method is only logged; any other reflection failure is
     * rethrown as a RuntimeException.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            }
            catch (NoSuchMethodException e) {
                Logger.log(logTag, "onMenuOpened " + e);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // When this activity is the root of its task, Up starts the splash screen before
                // finishing, so the user lands in the app instead of leaving it.
                if (isTaskRoot()) {
                    Intent intent = new Intent(this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                } else finish();
                break;
            case R.id.facebook:
                Logger.log(logTag, "facebook");

                // Link content is shared only when the dialog can show it; otherwise a toast asks
                // for the Facebook app. The description is the raw article text, HTML included.
                if(com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(newsDetail.getTitolo())
                            .setContentDescription(newsDetail.getTesto())
                            .setContentUrl(Uri.parse(newsDetail.getUrl()))
                            .build();
                    shareDialog.show(content);
                }
                else Toast.makeText(this, "Per condividere con Facebook, accertarsi che l'applicazione Facebook e' installata.", Toast.LENGTH_SHORT).show();

                break;
            case R.id.whatsapp:
                Logger.log(logTag, "whatsapp");
                // WhatsApp gets only the article URL; Twitter below gets "title - url".
                ShareUtil.shareOnWhatsapp(this, newsDetail.getUrl());
                break;
            case R.id.twitter:
                Logger.log(logTag, "twitter");
                ShareUtil.shareOnTwitter(this, newsDetail.getTitolo() + " - " + newsDetail.getUrl());
                break;
        }
        return true;
    }

    /**
     * Rebuilds the thumbnail strip from scratch on each call, so an article reloaded in place does
     * not add to the old thumbnails. Each thumbnail is square with side width/3.5, for example
     * (int)(1080/3.5) = 308 px. Its index is stored as the view tag for the tap handler.
     */
    private void setPhotoGallery(final ArrayList<it.cymeren.datamodel.NewsDetail.FotoGallery> fotoGalleryArrayList) {
        Logger.log(logTag, "setPhotoGallery");
        HorizontalScrollView horizontalScrollViewFoto = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewFoto);
        LinearLayout layoutContainerScrollFoto = (LinearLayout) findViewById(R.id.layoutContainerScrollFoto);

        if (fotoGalleryArrayList != null && fotoGalleryArrayList.size() > 0) {
            Logger.log(logTag, "setPhotoGallery - photoGallery!=null e size: " + fotoGalleryArrayList.size());
            int size = ScreenUtil.screenWidth;

            if (layoutContainerScrollFoto.getChildCount() != 0) layoutContainerScrollFoto.removeAllViews();

            for (int i = 0; i < fotoGalleryArrayList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.riga_scroll_photo_gallery, null);
                RelativeLayout containerRigaFoto = (RelativeLayout) view.findViewById(R.id.containerRigaPhotoGallery);
                containerRigaFoto.getLayoutParams().height = (int) (size / 3.5);
                containerRigaFoto.getLayoutParams().width = (int) (size / 3.5);

                // The tag holds the index because the listener below is shared by the loop and
                // reads the tapped position from the view.
                containerRigaFoto.setTag(i);

                containerRigaFoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log(logTag, "ho cliccato l'elemento di posizione: " + Integer.valueOf(v.getTag().toString()));

                        Intent i = new Intent(NewsDetail.this, PhotoPagerActivity.class);
                        i.putExtra(".position", Integer.valueOf(v.getTag().toString()));
                        ArrayList<String> fotoGalleryList = new ArrayList<String>();
                        for(int j=0;j<fotoGalleryArrayList.size();j++) {
                            // The pager gets full-size URLs from BASE_IMAGES_FULL_URL, while the
                            // strip loads thumbnails from BASE_IMAGES_URL, using the same names.
                            fotoGalleryList.add(AppConstants.BASE_IMAGES_FULL_URL + fotoGalleryArrayList.get(j).getThumb_name());
                        }
                        i.putExtra(".photoArray", fotoGalleryList);
                        startActivity(i);
                    }
                });

                ImageView imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
                Picasso.with(this).load(AppConstants.BASE_IMAGES_URL + fotoGalleryArrayList.get(i).getThumb_name()).into(imageViewPhoto);

                layoutContainerScrollFoto.setVisibility(View.VISIBLE);
                horizontalScrollViewFoto.setVisibility(View.VISIBLE);

                layoutContainerScrollFoto.addView(view);
            }
        } else {
            Logger.log(logTag, "setPhotoGallery -  fotoGalleryArrayList nullo o con size = 0");
            layoutContainerScrollFoto.removeAllViews();

            layoutContainerScrollFoto.setVisibility(View.GONE);
            horizontalScrollViewFoto.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET with Volley caching off, so each open reaches the server. Volley calls the
     * listeners on the main thread, which lets them touch views directly. Any exception in the
     * success path, whether parsing or filling, closes the activity, going to the splash screen
     * first when it is the task root.
     */
    private void fetchNews(String urlNews) {
        newsUrl = urlNews;

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.GET, urlNews, new Response.Listener<String>() { @Override public void onResponse(String response) {
            try {
                // Gson fills every field but the gallery, which is read again below from the same
                // response text.
                newsDetail =  new com.google.gson.Gson().fromJson(response.toString() , it.cymeren.datamodel.NewsDetail.class);
                ScreenUtil.trackScreen("NEWS DETAIL " + newsDetail.getNome_sezione().toUpperCase());

                Logger.log(logTag, "newsDetail : " + newsDetail.toString());

                ArrayList<it.cymeren.datamodel.NewsDetail.FotoGallery> fotoGalleryArrayList = new ArrayList<it.cymeren.datamodel.NewsDetail.FotoGallery>();
                try {
                    // When "fotoGallery" is not an array, getJSONArray throws and the catch only
                    // logs. The finally still stores the list, which may be empty or hold the
                    // items read before the failure.
                    JSONObject reader = new JSONObject(response.toString());
                    JSONArray fotoGalleryArray = reader.getJSONArray("fotoGallery");
                    for (int i=0;i<fotoGalleryArray.length();i++) {
                        it.cymeren.datamodel.NewsDetail.FotoGallery fotoGallery = new it.cymeren.datamodel.NewsDetail.FotoGallery();

                        JSONObject fotoGalleryItem = fotoGalleryArray.getJSONObject(i);
                        fotoGallery.setThumb_name(fotoGalleryItem.getString("thumb_name"));
                        fotoGallery.setThumb_title(fotoGalleryItem.getString("thumb_title"));

                        fotoGalleryArrayList.add(fotoGallery);
                        Logger.log(logTag, "fotoGallery thumb_name: " + fotoGalleryItem.getString("thumb_name"));
                        Logger.log(logTag, "fotoGallery thumb_title: " + fotoGalleryItem.getString("thumb_title"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(logTag, "fotoGallery e' una stringa");
                } finally {
                    newsDetail.setFotoGallery(fotoGalleryArrayList);
                }

                // Filling comes before the read notification; if filling throws, the catch closes
                // the page and the server is not told.
                fillNewsDetail();
                markNewsAsRead();
            } catch (Exception e) {
                e.printStackTrace();
                if (isTaskRoot()) {
                    Intent intent = new Intent(NewsDetail.this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();
                } else finish();
            }
        }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log(logTag, "[onErrorResponse] response onFailure News - statusCode --> " + error.getMessage());
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(NewsDetail.this);
                builder.setMessage(R.string.dialog_no_connection_message).setTitle(R.string.dialog_title_attenzione).setIcon(R.drawable.app_icon).setCancelable(false);
                builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // Showing can throw when the activity's window is already gone; the error is then
                // logged and no dialog appears.
                try{
                    builder.create().show();
                }catch(Exception e){
                    Logger.log(logTag,"Non mostro il dialog poichè si è verificato un errore");
                    e.printStackTrace();
                }
            }
        });

        request.setShouldCache(false);
        Cn24Application.getRequestQueue().add(request);
    }

    /**
     * Sends a GET with the id taken from newsUrl and only logs the answer or the error. Nothing is
     * sent when the id is null or empty.
     */
    private void markNewsAsRead() {
        String idNews = MyGcmListenerService.extractNewsId(newsUrl);
        if (idNews != null && !idNews.equalsIgnoreCase("")) {
            String url = "http://www.sportnews.example/cApp.php?id=" + idNews;
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Logger.log(logTag, "setNewsAsReadOnServer - response: " + (response==null?"è null":response));
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        Logger.log(logTag, "[onErrorResponse] response onFailure setNewsAsReadOnServer - statusCode --> " + error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.setShouldCache(false);
            Cn24Application.getRequestQueue().add(request);
        }
    }

    /**
     * Handles the four views registered in fillNewsDetail. The main photo opens the pager with
     * that single image at index 0. The live-link row opens liveLink in WebActivity only if it was
     * found. The live button passes the news id, and the video area opens the first videoMobile
     * entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageViewPhoto:

                ScreenUtil.trackEvent("Zoom Foto", "Click foto", AppConstants.BASE_IMAGES_DETAIL_URL + AppConstants.DETAIL_IMAGE_FOLDER + "/" + newsDetail.getFoto());

                Intent i = new Intent(this, PhotoPagerActivity.class);
                i.putExtra(".position", 0);
                ArrayList<String> fotoGalleryList = new ArrayList<String>();
                fotoGalleryList.add(AppConstants.BASE_IMAGES_DETAIL_URL + AppConstants.DETAIL_IMAGE_FOLDER + "/" + newsDetail.getFoto());
                i.putExtra(".photoArray", fotoGalleryList);
                startActivity(i);

                break;
            case R.id.containerLinkToLive:
                if(liveLink!=null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra(".isLink", true);
                    intent.putExtra(".dataToLoad", liveLink);
                    startActivity(intent);
                }
                break;
            case R.id.containerGoToLive:
                Intent intent = new Intent(this, LiveActivity.class);
                intent.putExtra(".idNews", MyGcmListenerService.extractNewsId(newsUrl));
                startActivity(intent);
                break;
            case R.id.containerLayoutVideoImg:
                Intent videoIntent = new Intent(this, VideoGalleryActivity.class);
                videoIntent.putExtra(".link-url", newsDetail.getVideoMobile()[0]);
                startActivity(videoIntent);

                break;
        }
    }

    /**
     * Forwards results to the Facebook CallbackManager so the share flow's result reaches the SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows at most the first five news items, and nothing unless there are at least two. Every
     * row uses the same layout.
     */
    public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int viewType;
        private ArrayList<News> newsItems = new ArrayList<>();

        public NewsAdapter(ArrayList<News> items, RecyclerView recyclerView) {
            // The only view type. getItemViewType returns it for a non-empty list.
            this.viewType = 1;
            if (items != null)
                newsItems = items;

            /* Get a reference to the LayoutManager */
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Both branches inflate the same row, so a view type of 0 or 1 builds identical
            // holders.
            switch (viewType) {
                case 1:
                    View viewItem1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_news_home, parent, false);
                    viewHolder = new NewsViewHolder(viewItem1);
                    break;
                default:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_news_home, parent, false);
                    viewHolder = new NewsViewHolder(v);
                    break;
            }
            return viewHolder;
        }

        /**
         * Fills title (from HTML), date and time, section icon and thumbnail, and stores the
         * position in the holder, where its click listener reads it.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // bind your view here
            if (newsItems != null && newsItems.size() > 0) {
                News singleNews = newsItems.get(position);
                if (singleNews != null) {
                    if (holder instanceof NewsViewHolder) {
                        NewsViewHolder vh = (NewsViewHolder) holder;

                        vh.position = position;
                        vh.titleView.setText(Html.fromHtml(singleNews.getTitle()));
                        vh.subtitleView.setText(singleNews.getDate() + " " + singleNews.getTime());

                        Resources resource =  getResources();
                        // The icon is a drawable looked up by name: "Serie A" becomes
                        // "timeline_serie_a".
                        String iconName = singleNews.getSection().toLowerCase();
                        if (iconName != null && !iconName.equals("")) {
                            iconName = iconName.replace(" ", "_").toLowerCase();
                            iconName = "timeline_" + iconName;
                            int res = resource.getIdentifier(iconName, "drawable", getPackageName());
                            vh.iconView.setImageResource(res);
                        }

                        // The thumbnail URL is the item's thumb path, plus the row image folder,
                        // plus "/" and the thumb name.
                        Picasso.with(NewsDetail.this).load(singleNews.getThumb_path() + AppConstants.ITEM_ROW_IMAGE_FOLDER + "/" + singleNews.getThumb_name()).into(vh.photoView);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            if (newsItems != null && newsItems.size() > 0) {
                if (viewType < this.viewType) {
                    viewType = this.viewType;
                }
            }

            return viewType;
        }

        /**
         * For example, 7 items show 5, 2 show 2, and 1 or 0 show none.
         */
        @Override
        public int getItemCount() {
            Integer tempCount = 0;
            if (newsItems != null) {
                tempCount = newsItems.size();
                if(tempCount>5) tempCount = 5;

                if (tempCount <= 1) tempCount = 0;
            }
            return tempCount;
        }

        /**
         * Sizes the row parts from the screen width once, at creation. Its click listener is
         * created once per holder, so it reads the position field set at bind time rather than a
         * captured index.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {
            int position;
            private CustomizableTextView titleView;
            private TextView subtitleView;
            private ImageView photoView;
            private ImageView timeIconView, iconView;

            public NewsViewHolder( View itemView ) {
                super( itemView );

                titleView = (CustomizableTextView) itemView.findViewById( R.id.textViewTitle );
                subtitleView = (TextView) itemView.findViewById( R.id.textViewSubtitle );
                titleView.setTextDimensions(FragmentHelper.getTextDimensions(NewsDetail.this, FragmentHelper.TextSizeType.NEWS_HOME_TITLE));
                photoView = (ImageView) itemView.findViewById(R.id.imageViewPhoto);
                iconView = (ImageView)itemView.findViewById(R.id.imageViewIcona);
                RelativeLayout containerLayoutIcona = (RelativeLayout)itemView.findViewById(R.id.containerLayoutIcona);
                LinearLayout layoutBackgroundBlue = (LinearLayout)itemView.findViewById(R.id.layoutBackgroundBlue);

//                Scaling
                itemView.findViewById(R.id.iconTime).getLayoutParams().height = ScreenUtil.screenWidth/18;
                itemView.findViewById(R.id.iconTime).getLayoutParams().width = ScreenUtil.screenWidth/18;
                photoView.getLayoutParams().height = ScreenUtil.screenWidth/6;
                photoView.getLayoutParams().width = ScreenUtil.screenWidth/6;

                containerLayoutIcona.getLayoutParams().width = ScreenUtil.screenWidth/10;
                iconView.getLayoutParams().height = ScreenUtil.screenWidth/10;
                iconView.getLayoutParams().width = ScreenUtil.screenWidth/10;
                layoutBackgroundBlue.getLayoutParams().width = ScreenUtil.screenWidth/50;

                timeIconView = (ImageView)itemView.findViewById(R.id.iconTime);
                timeIconView.getLayoutParams().width = ScreenUtil.screenWidth/20;
                timeIconView.getLayoutParams().height = ScreenUtil.screenWidth/20;

                ((LinearLayout)itemView.findViewById(R.id.row_news_container)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log(logTag,"[onClick] ho cliccato la notizia: " + titleView.getText().toString());
                        NewsFragment newsFragment = NewsFragment.newInstance(newsPath, newsList, true, position);
                        // On tablets the article reloads in place and the side fragment is
                        // replaced. On phones a new detail starts with the shortened list and the
                        // tapped index, and this one finishes.
                        if(isTablet) openNews(newsFragment,newsList.get(position).getSrc());
                        else {
                            Intent i = new Intent(NewsDetail.this, NewsDetail.class);
                            i.putExtra(".urlNews", newsList.get(position).getSrc());
                            i.putExtra(".newsUrlPath", newsPath);
                            i.putExtra("lista_news", newsList);
                            i.putExtra("lista_news_ridotta", true);
                            i.putExtra("position", position);
                            startActivity(i);
                            finish();
                        }

                        // Tracking runs after navigation. The label is the value of the first
                        // query parameter plus the first third of the title: "...?news=1234&cat=x"
                        // with a 30-character title gives "1234-" and its first 10 characters.
                        String url = newsList.get(position).getSrc();
                        String title = newsList.get(position).getTitle();
                        String shortTitle = title.substring(0, title.length()/3);
                        if (url != null) {
                            try {
                                URL url2 = new URL(url);
                                if (url2 != null) {
                                    String queryItem = url2.getQuery();

                                    queryItem = queryItem.split("&")[0].split("=")[1];

                                    Logger.log(logTag, "[onClick] Sending event: " + queryItem + "-" + title);
                                    ScreenUtil.trackEvent("Apertura Notizia", "Click notizia", queryItem + "-" + shortTitle);
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Called by the list rows on tablets. The article request goes out before the side fragment is
     * swapped.
     */
    public void openNews(Fragment fragment, String urlNews) {
        loadNews(urlNews);

        showNewsFragment(fragment);
    }

    /**
     * Replaces whatever is in fragment_container, tagged with the NewsFragment class name, with
     * slide animations. The transaction is committed without a back stack entry.
     */
    private void showNewsFragment(Fragment toShow) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container, toShow, NewsFragment.class.getName())
                .commit();
    }

    /**
     * Finishes directly instead of the default Back handling.
     */
    @Override
    public void onBackPressed() {
        Logger.log(logTag, "back pressed");
        finish();
    }

    /**
     * Stopping the screen cancels any pending score award. Nothing in this class restarts the
     * countdown when the user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }
}

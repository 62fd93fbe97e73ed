/*
 * Shows the league fixtures as swipeable pages, one per match day. onCreate sets up the toolbar,
 * tab strip and pager, then queues calendarioRequest when the network is available. With no
 * network, or on a request error, it shows the error text and hides the pager. The response
 * listener parses the JSON into a CalendarioV2, indexes the teams into teamsById and hands the day
 * list to CalendarioPagerAdapter. That adapter builds each page as a RecyclerView whose
 * MatchListAdapter looks up team names and logos in teamsById, so the index must be filled before
 * the adapter is set.
 */
package it.jalradex.android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

import it.cymeren.customwidget.CustomizableTextView;
import it.cymeren.customwidget.SlidingTabLayout;
import it.cymeren.datamodel.Calendario;
import it.cymeren.datamodel.CalendarioV2;
import it.cymeren.datamodel.Match;
import it.cymeren.datamodel.ScoreContest;
import it.cymeren.datamodel.Team;
import it.cymeren.util.Logger;
import it.cymeren.util.ScoreUtil;
import it.cymeren.util.ScreenUtil;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class CalendarioActivity extends BaseActivity {

	private static final String LOG_TAG = CalendarioActivity.class.getSimpleName();

    SlidingTabLayout tabLayout;

    ViewPager viewPager;

    CalendarioV2 calendario;

    /**
     * Id of the day flagged current in the last response, or 0 when none is; set by the response
     * listener and used to choose the first page shown.
     */
    Integer currentGiornata;

	private boolean isTablet = false;

    /**
     * Teams of the last response keyed by their id, which is what Match.getA and getB hold, so
     * rows can resolve names and logos; Hashtable rejects null keys and values.
     */
    private Dictionary<Integer, Team> teamsById = new Hashtable<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isTablet resource decides the locked orientation: landscape on tablets, portrait on
		// phones.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_calendario);

		// Must run before loadCalendario and the offline branch, since both use viewPager, which
		// is assigned here.
		initViews();

		if (ScreenUtil.isNetworkAvailable(this))
			loadCalendario();
		else{
			((TextView) findViewById(R.id.textError)).setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		}
		// One VIS_CALENDARIO score point is added on every creation, whether or not the calendar
		// loads.
		ScoreUtil.addScore(1,ScoreContest.ScoreType.VIS_CALENDARIO);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScreenUtil.trackScreen("CALENDARIO SERIE A");
	}

	/* implementa il design di fondo pagina */
	private void initViews(){
		// toolbar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initToolbar(toolbar);
		findViewById(R.id.imageLogo).setVisibility(View.VISIBLE);
		
		initAdMob(this, (LinearLayout)findViewById(R.id.relativePubblicita));
		makeLayoutInvisible((LinearLayout)toolbar.findViewById(R.id.containerShareIcone));

		final LinearLayout layout = (LinearLayout) findViewById(R.id.layoutImageViewSerieA);
		// The logo box is sized from the screen width: on a 1080 px screen 1080/13 is 83 in
		// integer division, so the height is (int)(83/0.78) = 106 and the width is (int)(83*0.78)
		// = 64.
		layout.getLayoutParams().height = (int) ((ScreenUtil.screenWidth/13)/0.78);
		layout.getLayoutParams().width = (int) ((ScreenUtil.screenWidth/13)*0.78);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setTabViewIds(R.layout.calendario_tabs_bg, R.id.tabsTextNum);
		tabLayout.setSelectedIndicatorColors(0x33B5E5);

		// Keeps two days on each side of the current page built, so swiping between nearby days
		// does not re-inflate them or rebuild their lists.
		viewPager.setOffscreenPageLimit(2);

		// Keeps the highlighted tab in step with pages changed by swiping; scroll progress and
		// scroll state are ignored.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				tabLayout.setSelectedTab(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void loadCalendario(){
		// Caching is off, so every load asks the server again; the request is a field whose
		// listeners reach viewPager, tabLayout and teamsById.
		calendarioRequest.setShouldCache(false);
		Cn24Application.getRequestQueue().add(calendarioRequest);
	}
	
	/**
	 * Returns the id of the first day, in list order, whose current flag is true, and 0 when no
	 * day is flagged or the list is empty.
	 */
	private int findCurrentGiornata(List<Calendario> giornate){
		for (Calendario g: giornate){
			if (g.getCurrent())
				return g.getId();
		}
		return 0;
	}

    /**
     * Adds every team of the response to teamsById; when an id repeats, the last team seen wins.
     */
    private void indexTeams(CalendarioV2 c){
        for (Team t: c.getTeams()){
            teamsById.put(t.getId(),t);
        }
    }

	/**
	 * One page per match day; each page key is the inflated view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	class CalendarioPagerAdapter extends PagerAdapter {
		
		public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
			private List<Match> matches;

			public MatchListAdapter(List<Match> m){
				matches = m;
			}

			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_calendario, parent, false);
				return new MatchViewHolder(view);
			}

			/**
			 * Even positions get a white background and odd ones light grey, giving stripes (rows
			 * 0 and 2 white, 1 and 3 grey). Names and logo URLs come from teamsById through the
			 * match's A and B ids, and Picasso loads the logos into the ImageViews asynchronously.
			 */
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				Match match = matches.get(position);
				if (match != null && holder instanceof MatchViewHolder) {
					((MatchViewHolder) holder).position = position;
					if(position == ((MatchViewHolder) holder).position){
						if(((MatchViewHolder) holder).position % 2 == 0){
							//colore di bianco				
							((MatchViewHolder) holder).containerLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(CalendarioActivity.this,R.color.white));
						}else{
							//colore di grigio chiaro
							((MatchViewHolder) holder).containerLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(CalendarioActivity.this,R.color.grigio_chiaro));
						}
					    ((MatchViewHolder) holder).teamANameView.setText(teamsById.get(match.getA()).getTitle());
						((MatchViewHolder) holder).teamBNameView.setText(teamsById.get(match.getB()).getTitle());
						((MatchViewHolder) holder).resultView.setText(match.getResult());
						Picasso.with(CalendarioActivity.this).load(teamsById.get(match.getA()).getImage()).into(((MatchViewHolder) holder).teamALogoView);
						Picasso.with(CalendarioActivity.this).load(teamsById.get(match.getB()).getImage()).into(((MatchViewHolder) holder).teamBLogoView);
					}
				}
			}

			/**
			 * Every row shares one view type, so any recycled holder fits any position.
			 */
			public int getItemViewType(int position) {
				return 0;
			}

			public int getItemCount() {
				return matches.size();
			}

			public class MatchViewHolder extends RecyclerView.ViewHolder {
				private TextView teamANameView;
				private ImageView teamALogoView;
				private TextView teamBNameView;
				private ImageView teamBLogoView;
				private TextView resultView;
				private RelativeLayout containerLayout;
				int position;
				
				public MatchViewHolder(View itemView) {
					super(itemView);
					containerLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutMainContainer);
					// The row height is a twelfth of the screen width and each logo square an
					// eighteenth; on a 1080 px screen that is 90 px and 60 px.
					containerLayout.getLayoutParams().height = ScreenUtil.screenWidth/12;
					
					teamANameView = (TextView) itemView.findViewById(R.id.textViewTeamA);
					teamALogoView = (ImageView) itemView.findViewById(R.id.imageViewTeamA);

					teamBNameView = (TextView) itemView.findViewById(R.id.textViewTeamB);
					teamBLogoView = (ImageView) itemView.findViewById(R.id.imageViewTeamB);

					resultView = (TextView) itemView.findViewById(R.id.textViewRisultato);
					
					teamALogoView.getLayoutParams().height = ScreenUtil.screenWidth / 18;
					teamALogoView.getLayoutParams().width = ScreenUtil.screenWidth / 18;
					teamBLogoView.getLayoutParams().height = ScreenUtil.screenWidth / 18;
					teamBLogoView.getLayoutParams().width = ScreenUtil.screenWidth / 18;
				}

			}
			
		}
		
		private List<Calendario> giornate;

        public CalendarioPagerAdapter(List<Calendario> g){
			giornate = g;
		}

		/* Return the number of views available */
		public int getCount() {
			return giornate.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}
		
		//Return the title of the item at position.
		@Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the day ids as text, so tabs read as day numbers rather than page
            // positions.
            return "" + giornate.get (position).getId();
        }

		/* Instantiate the View which should be displayed at position: inflate
		* calendario_pager_item, fill its RecyclerView with the day's matches
		* and add the View to the ViewPager
		*/
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated detached and then added by hand, so the same view can serve as
			// the page key and be removed in destroyItem.
			View v = getLayoutInflater().inflate(R.layout.calendario_pager_item, container, false);

			container.addView(v);

            Calendario giornata = giornate.get(position);
			CustomizableTextView subTitle = (CustomizableTextView)v.findViewById(R.id.item_subtitle);
			subTitle.setText(giornata.getDate());
			RecyclerView rv = (RecyclerView)v.findViewById(R.id.rvGiornataCalendario);
			LinearLayoutManager rvLayoutManager = new LinearLayoutManager(CalendarioActivity.this);
			rv.setLayoutManager(rvLayoutManager);
			// Each page gets its own adapter, which holds that day's match list by reference.
			MatchListAdapter matchListAdapter = new MatchListAdapter(giornata.getMatchs());
			rv.setAdapter(matchListAdapter);

			return v;
		}

		/* Remove the item at "position" */
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned as this page's key.
			container.removeView((View) object);
			Logger.info(LOG_TAG, "destroyItem() [position: " + position + "]");
		}
		
	}

	/**
	 * GET request for the calendar JSON, created with the activity object. Volley delivers its
	 * callbacks on the main thread, which lets them change views directly.
	 */
	StringRequest calendarioRequest = new StringRequest(Request.Method.GET, "http://www.sports-portal.example/json_app/calendario.v2.php", new Response.Listener<String>() {
		public void onResponse(String response) {
			//parserizza in calendario
			calendario = new Gson().fromJson(response.toString(), CalendarioV2.class);

			Logger.debug(LOG_TAG, "[onResponse] Numero di giornate: "+ calendario.getCalendario().size());
			Logger.debug(LOG_TAG, "[onResponse] Numero di squadre: "+calendario.getTeams().size());

            // The current day and the team index are computed before the adapter is set, because
            // binding rows reads teamsById.
            currentGiornata = findCurrentGiornata(calendario.getCalendario());
            indexTeams(calendario);

			viewPager.setAdapter(new CalendarioPagerAdapter(calendario.getCalendario()));

			// The day id becomes a page index by subtracting one, so day n is taken to sit at
			// position n-1 (id 5 opens page 4); with no current day, 0 opens the first page.
			if (currentGiornata != null){
				if (currentGiornata != 0)
					viewPager.setCurrentItem(currentGiornata - 1);
				else
					viewPager.setCurrentItem(currentGiornata);
			}

			// The tab strip is linked only after the pager has its adapter, so it can read the
			// page count and titles.
			tabLayout.setViewPager (viewPager);
		}
	}, new Response.ErrorListener() {
		// Any network or server error leaves the same screen as starting offline: error text
		// visible, pager hidden.
		public void onErrorResponse(VolleyError volleyError) {
			Logger.debug(LOG_TAG, "[onErrorResponse] response onFailure News - statusCode --> "+volleyError.getMessage());
            ((TextView) findViewById(R.id.textError)).setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }

	});


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow closes the activity; every other item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);

		}

	}
	
}

/*
 * Shows a news list in a RecyclerView built from the fragment arguments: a source path, the list,
 * an in-detail flag and a position to scroll to and highlight. A tap on a row from the home starts
 * the detail screen with the whole list. Inside the detail screen, it instead hands a fresh
 * fragment for the tapped index back to that activity together with the news source. The inner
 * adapter and view holder read the fragment's list and flags, so onCreateView must copy the
 * arguments before any row binds.
 */
package it.jalradex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.cymeren.customwidget.CustomizableTextView;
import it.cymeren.datamodel.News;
import it.cymeren.util.AppConstants;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;
import it.jalradex.android.NewsDetail;
import it.jalradex.android.R;

import java.util.ArrayList;

/**
 * The news list. On the home a tap opens the news detail; inside NewsDetail (inDetail) the tapped
 * news is loaded by the detail itself.
 */
public class NewsFragment extends Fragment {

	private static final String TAG = NewsFragment.class.getName();

	private String newsPath;
	private ArrayList<News> newsList;
	private boolean inDetail;
	private int position;

	/**
	 * The values go into a Bundle so the system can re-create the fragment with them. The list is
	 * stored as a Serializable, so its elements must be serializable too.
	 */
	public static NewsFragment newInstance(String path, ArrayList<News> news, boolean inDetail, int position) {
		NewsFragment fragment = new NewsFragment();
		Bundle args = new Bundle();
		args.putString(".newsUrlPath", path);
		args.putSerializable("lista_news", news);
		args.putBoolean("inDetail", inDetail);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newsPath = getArguments().getString(".newsUrlPath");
		newsList = (ArrayList<News>) getArguments().getSerializable("lista_news");
		inDetail = getArguments().getBoolean("inDetail");
		position = getArguments().getInt("position");
		// A null list becomes empty, so the adapter can count and index it without further checks.
		if (newsList == null)
			newsList = new ArrayList<News>();

		View view = inflater.inflate(R.layout.fragment_news, container, false);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewNews);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(new NewsAdapter());
		// The home passes 0, so the list stays at the top there; inside the detail it opens at the
		// current news.
		recyclerView.scrollToPosition(position);
		return view;
	}

	private void openNews(int position) {
		// The position parameter is the clicked adapter index and shadows the field of the same
		// name.
		News news = newsList.get(position);
		Logger.log(TAG, "[onClick] ho cliccato la notizia: " + news.getTitle());
		// The new fragment carries the tapped index, so the reopened list scrolls to that news and
		// highlights it.
		if (inDetail) {
			((NewsDetail) getActivity()).openNews(newInstance(newsPath, newsList, true, position), news.getSrc());
		} else {
			// The detail screen receives the same list, path and index so that it can build its
			// own list fragment from them.
			Intent i = new Intent(getActivity(), NewsDetail.class);
			i.putExtra(".urlNews", news.getSrc());
			i.putExtra("lista_news", newsList);
			i.putExtra(".newsUrlPath", newsPath);
			i.putExtra("position", position);
			startActivity(i);
		}
	}

	class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_news_home, parent, false);
			return new NewsViewHolder(v);
		}

		@Override
		public void onBindViewHolder(NewsViewHolder vh, int position) {
			News singleNews = newsList.get(position);
			// A row is marked selected only inside the detail and only at the stored position, so
			// no home row is ever selected.
			vh.itemView.setSelected(inDetail && position == NewsFragment.this.position);
			vh.titleView.setText(Html.fromHtml(singleNews.getTitle()));
			vh.subtitleView.setText(singleNews.getDate() + " " + singleNews.getTime());

			// the section's icon: "Serie A" -> drawable "timeline_serie_a"
			if (singleNews.getSection() != null && !singleNews.getSection().equals("")) {
				// getIdentifier looks the name up at run time, so every section needs a drawable
				// that follows this naming.
				String iconName = "timeline_" + singleNews.getSection().toLowerCase().replace(" ", "_");
				vh.iconView.setImageResource(getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
			}

			// The image URL is the thumb path, then the row image folder constant, a slash and the
			// thumb name.
			Picasso.with(getActivity()).load(singleNews.getThumb_path() + AppConstants.ITEM_ROW_IMAGE_FOLDER + "/" + singleNews.getThumb_name()).into(vh.photoView);
		}

		@Override
		public int getItemCount() {
			return newsList.size();
		}
	}

	class NewsViewHolder extends RecyclerView.ViewHolder {
		private CustomizableTextView titleView;
		private TextView subtitleView;
		private ImageView photoView;
		private ImageView iconView;

		NewsViewHolder(View itemView) {
			super(itemView);
			titleView = (CustomizableTextView) itemView.findViewById(R.id.textViewTitle);
			subtitleView = (TextView) itemView.findViewById(R.id.textViewSubtitle);
			// FragmentHelper gives the home title 15 sp on phones and 18 sp on tablets.
			titleView.setTextDimensions(FragmentHelper.getTextDimensions(getActivity(), FragmentHelper.TextSizeType.NEWS_HOME_TITLE));
			photoView = (ImageView) itemView.findViewById(R.id.imageViewPhoto);
			iconView = (ImageView) itemView.findViewById(R.id.imageViewIcona);
			ImageView timeIconView = (ImageView) itemView.findViewById(R.id.iconTime);

			// sizes in proportion to the screen, like the detail's rows
			photoView.getLayoutParams().height = ScreenUtil.screenWidth / 6;
			// Integer division on the screen width: for a 1080-pixel screen the photo is 180
			// pixels square, the icon and its container 108, the blue bar 21 (1080 / 50 truncated)
			// and the clock icon 54.
			photoView.getLayoutParams().width = ScreenUtil.screenWidth / 6;
			((RelativeLayout) itemView.findViewById(R.id.containerLayoutIcona)).getLayoutParams().width = ScreenUtil.screenWidth / 10;
			iconView.getLayoutParams().height = ScreenUtil.screenWidth / 10;
			iconView.getLayoutParams().width = ScreenUtil.screenWidth / 10;
			((LinearLayout) itemView.findViewById(R.id.layoutBackgroundBlue)).getLayoutParams().width = ScreenUtil.screenWidth / 50;
			timeIconView.getLayoutParams().height = ScreenUtil.screenWidth / 20;
			timeIconView.getLayoutParams().width = ScreenUtil.screenWidth / 20;

			((LinearLayout) itemView.findViewById(R.id.row_news_container)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time because the holder may have been rebound
					// since it was built. NO_POSITION, returned while the list layout is changing,
					// is ignored.
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION)
						openNews(position);
				}
			});
		}
	}
}

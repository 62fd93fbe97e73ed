/*
 * Pager adapter that builds one ImageView per page and fills it from the photo URL list with
 * Picasso. When the news URL list has an entry at the same index, a tap on the photo starts the
 * news detail with that URL. The two lists are matched by index only, and the news list may be
 * null or shorter.
 */
package it.jalradex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import it.jalradex.android.NewsDetail;

import java.util.ArrayList;

/**
 * One page per photo, loaded with Picasso. When the photo has its news too, a tap opens it.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> photoUrls;
	private ArrayList<String> newsUrls;

	public PhotoPagerAdapter(Context context, ArrayList<String> photoUrls, ArrayList<String> newsUrls) {
		this.context = context;
		this.photoUrls = photoUrls;
		this.newsUrls = newsUrls;
	}

	@Override
	public int getCount() {
		// A null photo list gives zero pages instead of failing.
		return photoUrls == null ? 0 : photoUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Picasso.with(context).load(photoUrls.get(position)).into(imageView);

		// Only indexes below the news list size get a listener; for example, three photos with two
		// news URLs leave the third photo without a tap action.
		if (newsUrls != null && position < newsUrls.size()) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, NewsDetail.class);
					i.putExtra(".urlNews", newsUrls.get(position));
					context.startActivity(i);
				}
			});
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the view added in instantiateItem, so removing it undoes that step.
		container.removeView((View) object);
	}
}

package it.jalradex.fragment;

import android.content.Context;

import it.jalradex.android.R;

/**
 * Text sizes (in sp) for the titles and descriptions of the news; on a tablet they are larger.
 */
public class FragmentHelper {

	public enum TextSizeType {
		NEWS_HOME_TITLE, NEWS_DETAIL_TITLE, NEWS_DETAIL_DESCRIPTION
	}

	public static float getTextDimensions(Context ctx, TextSizeType type) {
		boolean isTablet = ctx.getResources().getBoolean(R.bool.isTablet);
		switch (type) {
			case NEWS_HOME_TITLE:
				return isTablet ? 18 : 15;
			case NEWS_DETAIL_TITLE:
				return isTablet ? 26 : 21;
			default:
				return isTablet ? 20 : 16;
		}
	}
}

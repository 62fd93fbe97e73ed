package it.jalradex.fragment;

import android.content.Context;

import it.jalradex.android.R;

/**
 * Dimensioni del testo (in sp) per i titoli e le descrizioni delle news; sul tablet sono piu' grandi.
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

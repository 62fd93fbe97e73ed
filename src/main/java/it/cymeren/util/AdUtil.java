package it.cymeren.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob banners: each call puts a new banner of the activity into the given layout and loads it.
 * The banner handed in stays with the screen that shows it.
 */
public class AdUtil {

    // test id: no real ads
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * A standard banner in the layout; null when there is no layout.
     */
    public static AdView loadAd(Activity activity, AdView adView, LinearLayout layout) {
        return addBanner(activity, layout, AdSize.BANNER);
    }

    /**
     * A medium rectangle (300x250) in the layout; null when there is no layout.
     */
    public static AdView loadRectangleBanner(Activity activity, AdView adView, LinearLayout layout) {
        return addBanner(activity, layout, AdSize.MEDIUM_RECTANGLE);
    }

    private static AdView addBanner(Activity activity, LinearLayout layout, AdSize size) {
        if (layout == null)
            return null;

        AdView banner = new AdView(activity);
        banner.setAdSize(size);
        banner.setAdUnitId(AD_UNIT_ID);
        layout.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }
}

/*
 * Base activity that reports start and stop to Google Analytics and keeps a foreground/background
 * flag. While in the foreground it shows a PushDialogFragment for "push_received" local
 * broadcasts. It also offers toolbar, status-bar and banner-ad helpers. The receiver is built in
 * onStart, registered in onResume and unregistered in onPause, so pushes are handled only between
 * resume and pause. The background flag is set in onStop only when the window lacks focus, is
 * cleared in onResume, and the focus flag is adjusted by the back-press handling.
 */
package it.jalradex.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import it.jalradex.dialog.PushDialogFragment;
import it.cymeren.util.AdUtil;
import it.cymeren.util.AppConstants;
import it.cymeren.util.Logger;
import it.cymeren.util.ScreenUtil;

public class BaseActivity extends AppCompatActivity {

    private final String TAG = BaseActivity.class.getName();
    private AdView adView;

    private boolean inBackground = false;
    /**
     * A new instance is built on every onStart; onResume registers whichever one is current, and
     * onPause unregisters that same one.
     */
    private BroadcastReceiver pushReceiver;
    private boolean hasWindowFocus = false;
    private boolean backPressed = false;


    @Override
    protected void onStart() {
        super.onStart();

        Logger.log(TAG, "[onStart] Gv4 Report Activity Start");
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Logger.log(TAG, "[onReceive] Received Intent for PUSH_RECEIVED");

                // Pushes arriving while the flag says background are ignored, with no dialog
                // shown.
                if (!isInBackground()) {
                    Logger.log(TAG, "[onReceive] Application is not in foreground, showing dialog...");
                    String message = intent.getStringExtra(".message");

                    // A missing push id defaults to 0.
                    Integer pushId = intent.getIntExtra(".pushId", 0);
                    String urlNews = intent.getStringExtra(".urlNews");
                    String idNews = intent.getStringExtra(".idNews");

                    Bundle dialogBundle = new Bundle();
                    dialogBundle.putString("title", getString(R.string.app_name));
                    dialogBundle.putString("message", message);

                    dialogBundle.putString("negative", getString(R.string.chiudi));
                    // A non-empty news URL labels the positive button for the news; otherwise it
                    // is labelled for the live page.
                    if (urlNews != null && !urlNews.equals("")) {
                        dialogBundle.putString("positive", getString(R.string.vai_alla_news));
                    } else {
                        dialogBundle.putString("positive", getString(R.string.vai_al_live));
                    }
                    dialogBundle.putString(".urlNews", urlNews);
                    dialogBundle.putString(".idNews", idNews);
                    dialogBundle.putInt(".pushId", pushId);
                    dialogBundle.putSerializable("icon", AppConstants.IconType.LOGO_APP);
                    dialogBundle.putSerializable("operation", AppConstants.OperationType.PUSH);

                    PushDialogFragment pushDialog = new PushDialogFragment();
                    pushDialog.setArguments(dialogBundle);
                    pushDialog.show(getSupportFragmentManager(), getString(R.string.dialog_exit));
                }
            }
        };
    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "[onStart] Gv4 Report Activity Stop");
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        markBackground();
    }


    @Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("push_received"));

        markForeground();
    }


    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On back press, the focus loss that follows is counted as still focused. So onStop then
        // sees hasWindowFocus true and markBackground leaves inBackground false. The backPressed
        // flag is reset so later focus changes count normally.
        hasWindowFocus = hasFocus;

        //this means onBackPressed is called previously
        if (backPressed && !hasFocus) {
            backPressed = false;
            hasWindowFocus = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onBackPressed() {

        //mark onBackPressed to true, so we can
        //maintain state about onWindowFocusChanged
        backPressed = true;

        super.onBackPressed();
    }


    protected void initToolbar(Toolbar toolbar) {
        setupStatusBar();
        setupToolbar(toolbar);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupStatusBar() {
        // Only on Lollipop and later: colours the status bar and sets the recents entry's label,
        // logo bitmap and colour; older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.logoapp);
            setTaskDescription(new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), bm, ContextCompat.getColor(this, R.color.colorPrimaryDark)));
        }
    }


    /**
     * Calling code relies on getSupportActionBar being non-null afterwards, since the toolbar has
     * become the action bar.
     */
    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
    }


    /**
     * Acts only when connected: resumes any existing ad, then reloads it into the container. If
     * AdUtil returns no view, the container is hidden. Without a connection nothing changes.
     */
    protected void initAdMob(Activity activity, LinearLayout layoutAD) {
        Logger.log(TAG, "inizializzaPubblicitaAdMob - sono in inizializzaPubblicitaAdMob");
        if (ScreenUtil.isConnected(this)) {
            Logger.log(TAG, "inizializzaPubblicitaAdMob -  e c'e' connessione");
            if (adView != null) {
                adView.resume();
            }

            if (layoutAD != null) {
                adView = AdUtil.loadAd(activity, adView, layoutAD);
                if (adView == null) {
                    layoutAD.setVisibility(View.GONE);
                }
            }
        }
    }


    private void markForeground() {
        if (inBackground) {
            inBackground = false;
        }
    }


    /**
     * Leaving with the window still focused, as after a back press, does not count as going to the
     * background.
     */
    private void markBackground() {
        if (!hasWindowFocus) {
            inBackground = true;
        }
    }


    public boolean isInBackground() {
        return inBackground;
    }


    /**
     * GONE frees the container's space, while makeLayoutInvisible's INVISIBLE keeps the space but
     * hides the content.
     */
    public void hideLayout(LinearLayout layoutAD) {
        if (layoutAD != null)
            layoutAD.setVisibility(View.GONE);
    }


    public void makeLayoutInvisible(LinearLayout layoutAD) {
        if (layoutAD != null)
            layoutAD.setVisibility(View.INVISIBLE);
    }


    public AdView getAdView() {
        return adView;
    }
}

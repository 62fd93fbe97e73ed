/*
 * Holds app-wide settings and a helper that shows a themed alert dialog on the current screen.
 */
package it.jalradex.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import android.support.v7.app.AlertDialog;

import it.jalradex.android.R;

public class Utilities {
    public static String linkWebView = "https://mobile.sportnews.example?platformType=ANDROID";
    public static boolean isHttpsEnabled = true;

    /**
     * Does nothing unless some BaseActivity is resumed; mContext must be a BaseActivity, since it
     * is cast to one to reach runOnUiThread.
     */
    public static void showAlertNotification(final Context mContext, final String title, final String message, final String positiveButton, final DialogInterface.OnClickListener onPositive,
                                             final String neutralButton, final DialogInterface.OnClickListener onNeutral, final String negativeButton, final DialogInterface.OnClickListener onNegative, final boolean cancelable)
    {
        if(BaseActivity.isVisible) {
            final BaseActivity baseAc = (BaseActivity)mContext;
            // The dialog is built on the UI thread, so callers may invoke this from a background
            // thread.
            baseAc.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom))
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable);

                // A button is added only when both its label and listener are non-null, so a label
                // with a null listener shows no button.
                if (onPositive != null && positiveButton != null)
                    builder.setPositiveButton(positiveButton, onPositive);

                if (onNegative != null && negativeButton != null)
                    builder.setNegativeButton(negativeButton, onNegative);

                if (onNeutral != null && neutralButton != null)
                    builder.setNeutralButton(neutralButton, onNeutral);
                builder.show();

            });
        }
    }
}

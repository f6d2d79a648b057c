/*
 * Holds the two app prompts. showRateDialogIfDue counts each call in calc_pref's launch_count and
 * offers the rating page once the count reaches LAUNCHES_UNTIL_PROMPT, unless rate_done is set.
 * showShareOffer opens a share chooser with the invite text and the app link.
 */
package com.jalnotia.calculator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalnotia.calculator.R;

/**
 * The prompt to rate the app, shown once the app has been launched LAUNCHES_UNTIL_PROMPT times, and
 * the offer to share the app with friends.
 */
public class RateDialogHelper {

    /**
     * Shown on the call where the count reaches 5, and on every later call until one of the
     * buttons changes the saved state.
     */
    static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void showRateDialogIfDue(final Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        // Counted and saved on every call, even after rate_done is set, so the caller is meant to
        // call this once per launch.
        int launches = pref.getInt("launch_count", 0) + 1;
        pref.edit().putInt("launch_count", launches).apply();
        // From 1 the count reaches 5 on the fifth call, which shows the dialog. Dismissing it with
        // neither button keeps the count at or above 5, so it shows again next time.
        if (pref.getBoolean("rate_done", false) || launches < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.LightDialog)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rate_done is saved before the store page opens, so the prompt never
                        // returns after this choice.
                        pref.edit().putBoolean("rate_done", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.jalnotia.calculator")));
                    }
                })
                .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again after the same number of launches.
                        pref.edit().putInt("launch_count", 0).apply();
                    }
                })
                .show();
    }

    /**
     * Uses no counter or preference, so it shows each time it is called.
     */
    public static void showShareOffer(final Activity activity) {
        new AlertDialog.Builder(activity, R.style.LightDialog)
                .setTitle(R.string.invite)
                .setMessage(R.string.invite_txt)
                .setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A plain-text ACTION_SEND whose subject is the app name and whose text is
                        // invite_txt, a space, and app_url.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT,
                                activity.getString(R.string.invite_txt) + " " + activity.getString(R.string.app_url));
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.invite)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

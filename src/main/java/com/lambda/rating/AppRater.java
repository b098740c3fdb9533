/*
 * Decides when to ask the user to rate the app and shows the prompt dialog. Launch and event
 * counts, the first-launch time, the last remind-later time, the version code and two stop flags
 * live in a private SharedPreferences file named after the package. checkLaunch and checkEvent
 * update those values and call showRateDialog once the resource thresholds are met. The dialog's
 * buttons receive the same editor, so their listeners can record the user's choice.
 */
package com.lambda.rating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lambda.fb.downloader.R;

public class AppRater
{

    /**
     * Launches the store URL built from the appirator_market_url resource first, and falls back to
     * the Play Store web page for the package when that launch throws. It then sets rateclicked,
     * after which both checks return false outside test mode.
     */
    void openStore(Activity activity, SharedPreferences.Editor editor)
    {
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.appirator_market_url), activity.getPackageName()))));
        }
        catch (Exception e)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        if (editor != null)
        {
            editor.putBoolean("rateclicked", true);
            editor.apply();
        }
    }

    @SuppressLint("NewApi")
    private void showRateDialog(final Activity activity, final SharedPreferences.Editor editor)
    {
        // When offline nothing is shown, although the calling check may still return true.
        if (isOnline(activity))
        {
            final String app_name = activity.getString(R.string.app_name);
            final Dialog rateDialog = new Dialog(activity);
            // Releases 1.x, 2.0 and 2.1 get no title. Low and medium density screens get none only
            // when rotated 90 or 270 degrees. Every other case gets the formatted title.
            if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0") || Build.VERSION.RELEASE.startsWith("2.1"))
            {
                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            else if (activity.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW || activity.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM)
            {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int rotation = display.getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                {
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                else
                {
                    rateDialog.setTitle(String.format(activity.getString(R.string.rate_title), app_name));
                }
            }
            else
            {
                rateDialog.setTitle(String.format(activity.getString(R.string.rate_title), app_name));
            }
            LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.appirater, null);
            TextView tv = ll.findViewById(R.id.message);
            tv.setText(String.format(activity.getString(R.string.rate_message), app_name));
            Button b = ll.findViewById(R.id.rate);
            b.setText(String.format(activity.getString(R.string.rate), app_name));
            // All three button listeners share this dialog and editor, so what they record lands
            // in the preferences file the checks read.
            b.setOnClickListener(new RateClickListener(this, activity, editor, rateDialog));
            b = ll.findViewById(R.id.dislikedIt_button);
            b.setText(activity.getString(R.string.dislikedit_string));
            b.setOnClickListener(new DislikeClickListener(this, editor, activity, rateDialog));
            b = ll.findViewById(R.id.cancel);
            b.setText(activity.getString(R.string.rate_cancel));
            b.setOnClickListener(new RemindLaterListener(this, editor, rateDialog));
            rateDialog.setContentView(ll);
            rateDialog.show();
        }
    }

    private boolean isOnline(Activity activity)
    {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return !(netInfo == null || !netInfo.isConnected());
    }

    public boolean checkLaunch(Activity activity, boolean newLaunch)
    {

        boolean test = activity.getResources().getBoolean(R.bool.appirator_test_mode);
        SharedPreferences p = activity.getSharedPreferences(activity.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        // Once dontshow or rateclicked is set, no prompt appears and no counter changes.
        if (!test)
        {
            if (p.getBoolean("dontshow", false) || p.getBoolean("rateclicked", false))
            {
                return false;
            }
        }

        SharedPreferences.Editor editor = p.edit();
        // Test mode shows the dialog on every call, without changing or saving any counter.
        if (test)
        {
            showRateDialog(activity, editor);
            return false;
        }

        long launch_count = p.getLong("launch_count", 0);
        long event_count = p.getLong("event_count", 0);
        long date_firstLaunch = p.getLong("date_firstlaunch", 0);
        long date_reminder_pressed = p.getLong("date_reminder_pressed", 0);
        if (newLaunch)
        {
            // Counters start over when the installed version changes
            int version_code;
            try
            {
                version_code = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                // A missing stored code reads as 0, so the first run with any nonzero version code
                // also resets. launch_count is reset only in memory here and is written after the
                // increment below, so the first launch of a new version counts as 1.
                if (p.getInt("versioncode", 0) != version_code)
                {
                    launch_count = 0;
                    event_count = 0;
                    editor.putInt("versioncode", version_code);
                    editor.putLong("event_count", 0);
                }
            }
            catch (Exception e)
            {
                // If the version lookup throws, the old counters are kept.
                Crashlytics.logException(e);
            }
        }
        launch_count++;
        editor.putLong("launch_count", launch_count);
        // The first-launch time is written once and never moved, not even by a version change.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launch_count >= activity.getResources().getInteger(R.integer.appirator_launches_until_prompt))
        {
            // Requires enough launches, and then either enough days since first launch or enough
            // events. With appirator_days_until_prompt at 3, the wait is 3 × 86,400,000 =
            // 259,200,000 ms, and the trailing 1000L makes the product a long.
            if (System.currentTimeMillis() >= date_firstLaunch + (activity.getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L) || event_count >= activity.getResources().getInteger(R.integer.appirator_events_until_prompt))
            {
                // With no remind-later press the dialog shows at once. After a press, it waits
                // appirator_days_before_reminding days from that time.
                if (date_reminder_pressed == 0)
                {
                    showRateDialog(activity, editor);
                    // Counters are saved now, and the button listeners apply their own change
                    // later through the same editor.
                    editor.apply();
                    return true;
                }
                else if (System.currentTimeMillis() >= date_reminder_pressed + (activity.getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L))
                {
                    showRateDialog(activity, editor);
                    editor.apply();
                    return true;
                }
            }
        }
        // Counters are saved even when no prompt is due.
        editor.apply();
        return false;
    }

    public boolean checkEvent(Activity activity)
    {
        boolean test = activity.getResources().getBoolean(R.bool.appirator_test_mode);
        SharedPreferences p = activity.getSharedPreferences(activity.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        if (!test)
        {
            if (p.getBoolean("dontshow", false) || p.getBoolean("rateclicked", false))
            {
                return false;
            }
        }
        // Each event is counted and saved right away, before the threshold test. In test mode only
        // the stop flags are skipped.
        long event_count = p.getLong("event_count", 0) + 1;
        SharedPreferences.Editor editor = p.edit();
        editor.putLong("event_count", event_count).apply();
        // Here the event count alone triggers the prompt, whatever the launch count or elapsed
        // days, subject to the same remind-later wait as checkLaunch.
        if (event_count >= activity.getResources().getInteger(R.integer.appirator_events_until_prompt))
        {
            long date_reminder_pressed = p.getLong("date_reminder_pressed", 0);
            if (date_reminder_pressed == 0)
            {
                showRateDialog(activity, editor);
            }
            else if (System.currentTimeMillis() >= date_reminder_pressed + (activity.getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L))
            {
                showRateDialog(activity, editor);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        // True means showRateDialog was called, not that a dialog appeared.
        return true;
    }
}

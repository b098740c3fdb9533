package com.lambda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.plus.PlusOneButton;
import com.lambda.fb.downloader.R;
import com.lambda.rating.AppRater;

/**
 * The app's one helper: keeps the activity its dialogs show on, asks for and keeps the consent to
 * personalised ads, and joins the screens to AppRater.
 */
public class AppHelper implements BrowserHelper {
    private static AppHelper instance;

    private final Context context;
    private final AppRater appRater = new AppRater();
    Activity activity;

    private AppHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppHelper getInstance(Context context) {
        if (instance == null)
            instance = new AppHelper(context);
        return instance;
    }

    public static BrowserHelper getBrowserHelper(Context context) {
        return getInstance(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * True once the user has answered the consent dialog, either way.
     */
    @Override
    public boolean hasConsent() {
        return prefs().contains("personalized_ads");
    }

    @Override
    public void requestConsent(Activity activity, boolean cancelable) {
        ConsentListener answer = new ConsentListener(prefs());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.confirm_yes, answer)
                .setNegativeButton(R.string.confirm_no, answer)
                .setCancelable(cancelable)
                .show();
    }

    @Override
    public void recordAction(Activity activity) {
        appRater.checkEvent(activity);
    }

    @Override
    public boolean isRated() {
        return context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE).getBoolean("rateclicked", false);
    }

    @Override
    public void showRatingPrompt(Activity activity, boolean newLaunch) {
        appRater.checkLaunch(activity, newLaunch);
    }

    /**
     * Sets the +1 button up for the app's store page.
     */
    public void attachPlusOne(PlusOneButton button) {
        button.initialize("https://play.google.com/store/apps/details?id=" + context.getPackageName(), 0);
    }
}

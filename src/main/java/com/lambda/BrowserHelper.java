package com.lambda;

import android.app.Activity;

/**
 * What the screens ask of the app's helper: the activity its dialogs show on, the ads consent and
 * the rating prompt. AppHelper is the one implementation.
 */
public interface BrowserHelper {

    void attach(Activity activity);

    boolean hasConsent();

    void requestConsent(Activity activity, boolean cancelable);

    void recordAction(Activity activity);

    boolean isRated();

    void showRatingPrompt(Activity activity, boolean newLaunch);
}

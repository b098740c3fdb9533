package com.lambda;

import android.app.Activity;

/**
 * The app's analytics and ad switch. No service stands behind it: it keeps whether its ads are
 * shown and counts the events that it is told of.
 */
public class Analytics {
    public static volatile boolean adsShown = false;
    public static volatile int events = 0;
    static Activity activity;

    public static void initialize(Activity activity) {
        Analytics.activity = activity;
    }

    public static void showAds() {
        adsShown = true;
    }

    public static void hideAds() {
        adsShown = false;
    }

    public static void onUserAction() {
        events++;
    }

    public static void trackEvent() {
        events++;
    }
}

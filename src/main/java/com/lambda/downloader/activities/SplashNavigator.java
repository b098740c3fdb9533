/*
 * SplashScreenActivity posts this with a delay on first run; it opens MainActivity and finishes
 * the splash so back does not return to it.
 */
package com.lambda.downloader.activities;

import android.content.Intent;

class SplashNavigator implements Runnable {
    final SplashScreenActivity activity;

    SplashNavigator(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

package com.lambda.downloader.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;

/**
 * Posted from MainActivity so the check runs on the UI thread after the focus callback returns.
 */
class TabModeUpdater implements Runnable {
    final MainActivity activity;

    TabModeUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When the tabs fit without scrolling, switch to fixed tabs filling the width.
        if (!ViewCompat.canScrollHorizontally(activity.tabLayout, 1) && !ViewCompat.canScrollHorizontally(activity.tabLayout, -1)) {
            // Only switches from scrollable to fixed, never back.
            activity.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            activity.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }
}

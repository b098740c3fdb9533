/*
 * Keeps MainActivity in step with the pager: it records the selected page, selects the matching
 * tab and swaps which banner is visible.
 */
package com.lambda.downloader.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lambda.Analytics;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MainActivity.currentPage = position;
        if (activity.tabLayout != null)
            activity.tabLayout.getTabAt(position).select();
        // Page 1 shows the AppBrain banner and calls Analytics.hideAds; every other page shows the
        // AdView and calls showAds.
        if (position == 1) {
            activity.adView.setVisibility(View.INVISIBLE);
            activity.appBrainBanner.setVisibility(View.VISIBLE);
            Analytics.hideAds();
        } else {
            activity.appBrainBanner.setVisibility(View.INVISIBLE);
            activity.adView.setVisibility(View.VISIBLE);
            Analytics.showAds();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

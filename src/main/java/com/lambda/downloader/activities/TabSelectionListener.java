/*
 * Moves MainActivity's pager to the tapped tab's position; PageChangeListener selects the tab on
 * swipes, so tabs and pages stay matched both ways.
 */
package com.lambda.downloader.activities;

import android.support.design.widget.TabLayout;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final MainActivity activity;

    TabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

package com.lambda.downloader.activities;

import android.support.design.widget.TabLayout;

class TabSelectionListener implements TabLayout.b {
    final MainActivity activity;

    TabSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only this callback acts; the other two overrides are empty.
     */
    @Override
    public void a(TabLayout.e tab) {
        activity.pager.setCurrentItem(tab.c());
    }

    @Override
    public void b(TabLayout.e tab) {

    }

    @Override
    public void c(TabLayout.e tab) {
    }
}

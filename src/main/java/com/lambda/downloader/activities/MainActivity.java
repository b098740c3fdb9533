/*
 * Hosts the main tabbed screen: a ViewPager of fragments from TabsPagerAdapter linked to a
 * TabLayout, plus two banner views. PageChangeListener and TabSelectionListener keep pager and
 * tabs in step and record the selected page in the static currentPage, which back handling reads
 * to find the visible fragment. The first launch opens HelpActivity with cancelling disabled and
 * clears the first-run flag. Later launches attach the helper from AppHelper and request consent
 * when it reports none. Back is offered to the browser fragment before an ExitDialog is started
 * for a result, and RESULT_OK from that dialog finishes this activity.
 */
package com.lambda.downloader.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.appbrain.AppBrainBanner;
import com.appbrain.d_2;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lambda.AppHelper;
import com.lambda.Analytics;
import com.lambda.BrowserHelper;
import com.lambda.downloader.adapters.TabsPagerAdapter;
import com.lambda.downloader.fragments.FacebookBrowserFragment;
import com.lambda.fb.downloader.R;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager pager;
    TabsPagerAdapter pagerAdapter;
    /**
     * PageChangeListener writes this whenever a page is selected, and onBackPressed reads it to
     * look up the fragment on screen.
     */
    public static volatile int currentPage = 0;
    BrowserHelper consentForm;
    AdView adView;
    AppBrainBanner appBrainBanner;
    private final int exitRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Folder named after the package on external storage; DownloadConfirmListener writes
        // videos into it.
        File folder = new File(Environment.getExternalStorageDirectory(), getPackageName());
        if (!folder.exists()) {
            folder.mkdir();
        }

        d_2.a(this);
        Analytics.initialize(MainActivity.this);
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Same preference file and key that SplashScreenActivity checks; a missing value means
        // first run.
        if (prefs.getBoolean("my_first_time", true)) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class).putExtra("canCancel", false));
            // The flag is cleared right after the help screen starts, so the next launch takes the
            // consent branch.
            prefs.edit().putBoolean("my_first_time", false).apply();
        } else {
            consentForm = AppHelper.getBrowserHelper(getApplicationContext());
            consentForm.attach(MainActivity.this);
            if (!consentForm.hasConsent())
                consentForm.requestConsent(MainActivity.this, true);
        }

        adView = findViewById(R.id.adView);
        appBrainBanner = findViewById(R.id.appBrainBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        pager = findViewById(R.id.pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.short_app_name));
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(MainActivity.this));
        // Clearing first drops any page listeners already on the pager before this activity's
        // listener is added.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new PageChangeListener(MainActivity.this));
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // recreate those fragments.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(pager);
        // Opens on the second tab; PageChangeListener treats position 1 as the page with the
        // AppBrain banner.
        pager.setCurrentItem(1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posting defers the check until the tabs are laid out, when TabModeUpdater can tell
        // whether they scroll.
        if (tabLayout != null && tabLayout.getTabMode() == TabLayout.MODE_SCROLLABLE)
            tabLayout.post(new TabModeUpdater(MainActivity.this));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        // The browser tab handles back navigation first; otherwise ask whether to exit.
        try {
            // The exit dialog opens when the current page is not the browser fragment or goBack
            // reports nothing to go back to. The catch opens it too after any failure, once the
            // exception is logged to Crashlytics.
            final Fragment currentFragment = pagerAdapter.getFragment(currentPage);
            if (pagerAdapter == null || !(currentFragment instanceof FacebookBrowserFragment)
                    || !((FacebookBrowserFragment) currentFragment).goBack()) {
                startActivityForResult(new Intent(MainActivity.this, ExitDialog.class), exitRequestCode);
                Analytics.showAds();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            startActivityForResult(new Intent(MainActivity.this, ExitDialog.class), exitRequestCode);
            Analytics.showAds();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from the exit dialog keeps the main screen open.
        if (requestCode == exitRequestCode) {
            if (resultCode == RESULT_OK)
                finish();
        }
    }
}

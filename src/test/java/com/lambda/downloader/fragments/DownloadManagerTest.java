/*
 * Robolectric tests for the main screen's downloads tab, run with ShadowDownloads in place of the
 * system DownloadManager so each enqueued request reports its own destination as its local file.
 * setUp clears the shadow's static records, enqueues one file in the package-named folder and one
 * elsewhere, then builds MainActivity and picks out its DownloadManagerFragment. The tests expect
 * only the package's download to be listed, a reload after each broadcast or resume, and a cancel
 * that takes away both the row and the download.
 */
package com.lambda.downloader.fragments;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.lambda.Analytics;
import com.lambda.TestSupport;
import com.lambda.downloader.activities.HelpActivity;
import com.lambda.downloader.activities.MainActivity;
import com.lambda.fb.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloads.class)
public class DownloadManagerTest {
    Application app;
    DownloadManager downloadManager;
    ActivityController<MainActivity> controller;
    DownloadManagerFragment downloads;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // ShadowDownloads keeps its records in static fields, which outlive a test, so they are
        // emptied before anything is enqueued.
        ShadowDownloads.files.clear();
        ShadowDownloads.removed.clear();
        app = RuntimeEnvironment.getApplication();
        downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only this first file lies in the package-named folder; the tests expect the list to show
        // it alone.
        enqueue(app.getPackageName() + "/1000.mp4");
        enqueue("Download/other.mp4");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pops the activity started during creation, so later getNextStartedActivity calls see
        // only what a test itself starts.
        shadowOf(app).getNextStartedActivity();
        // downloads stays null if no DownloadManagerFragment is attached.
        for (Object fragment : controller.get().getSupportFragmentManager().getFragments())
            if (fragment instanceof DownloadManagerFragment)
                downloads = (DownloadManagerFragment) fragment;
    }

    private void enqueue(String path) {
        // The remote address is never fetched; only the destination matters, because
        // ShadowDownloads reports it as the local file name the list shows.
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse("https://video.example/v.mp4"))
                .setDestinationUri(Uri.fromFile(new java.io.File(Environment.getExternalStorageDirectory(), path))));
    }

    private String name(int row) {
        ListView list = controller.get().findViewById(R.id.current_downloads_listView);
        // Builds the row's view fresh from the adapter instead of reading an on-screen child, so
        // the row need not be laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.video_name_textView)).getText().toString();
    }

    @Test
    public void listsThePackagesDownloadsAndReloadsOnResumeAndOnBroadcasts() throws Exception {
        // Loading is waited for rather than assumed, since the list may fill after setup returns.
        TestSupport.waitFor(() -> downloads.adapter.getCount() == 1);
        assertEquals("1000.mp4", name(0));
        assertTrue(controller.get().findViewById(R.id.current_downloads_listView).getHeight() > 0);

        // Before each of the three refresh paths one more package download is added, so the count
        // goes 1, 2, 3, 4 and each wait proves that path reloaded.
        enqueue(app.getPackageName() + "/2000.mp4");
        app.sendBroadcast(new Intent("com.lambda.fb.downloader.DOWNLOAD_STARTED"));
        TestSupport.waitFor(() -> downloads.adapter.getCount() == 2);

        enqueue(app.getPackageName() + "/3000.mp4");
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestSupport.waitFor(() -> downloads.adapter.getCount() == 3);

        enqueue(app.getPackageName() + "/4000.mp4");
        // Pause then resume is the third path; the newest row lands last, at index 3.
        controller.pause().resume();
        TestSupport.waitFor(() -> downloads.adapter.getCount() == 4);
        assertEquals("4000.mp4", name(3));
    }

    @Test
    public void cancelTakesTheRowOffAndRemovesTheDownload() throws Exception {
        TestSupport.waitFor(() -> downloads.adapter.getCount() == 1);
        ListView list = controller.get().findViewById(R.id.current_downloads_listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_download_imagebutton).performClick();
        assertEquals(0, downloads.adapter.getCount());
        // The package's download was the first one enqueued, and the assertion expects its id to
        // be 0.
        assertEquals(Collections.singletonList(0L), ShadowDownloads.removed);
        // The single cancel must record exactly one analytics event.
        assertEquals(1, Analytics.events);
    }

    @Test
    public void menuHelpOpensTheTutorial() {
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(controller.get()).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests FacebookBrowserFragment inside a fully built MainActivity, keeping the fragment and its
 * WebView from setUp. The tests call processVideo directly with a found URL and check the
 * three-button dialog it opens, how each choice ends and the touch block the dialog holds. They
 * also check the rating counters in the package's appirater preferences, the fallback download
 * when DownloadManager is absent, the menu actions, fullscreen video through both chrome clients
 * and the one-time error dialog for a failed page.
 */
package com.lambda.downloader.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lambda.TestSupport;
import com.lambda.downloader.activities.HelpActivity;
import com.lambda.downloader.activities.MainActivity;
import com.lambda.downloader.activities.VideoPlayerActivity;
import com.lambda.fb.downloader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    Application app;
    MainActivity main;
    FacebookBrowserFragment browser;
    WebView webView;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the first-run tutorial intent here leaves getNextStartedActivity in the tests
        // holding only what they trigger.
        shadowOf(app).getNextStartedActivity();
        // If no fragment matches, browser stays null and each test fails on first use.
        for (Object fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof FacebookBrowserFragment)
                browser = (FacebookBrowserFragment) fragment;
        webView = main.findViewById(R.id.webView1);
    }

    private AlertDialog videoFound(String url) {
        browser.processVideo(url);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences rater() {
        return app.getSharedPreferences(app.getPackageName() + ".appirater", 0);
    }

    /**
     * The touch listener returning true means the event is consumed, so the page ignores touches
     * while a found-video dialog is open.
     */
    private boolean touchIgnored() {
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        return shadowOf(webView).getOnTouchListener().onTouch(webView, down);
    }

    @Test
    public void loadsTheHomePageWithTheScriptInterfaceAndHidesTheProgressWhenDone() {
        // On start the home page loads with JavaScript on and the fragment exposed to scripts as
        // FBDownloader; the progress bar goes GONE only when onPageFinished fires.
        assertEquals("https://m.facebook.com", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(browser, shadowOf(webView).getJavascriptInterface("FBDownloader"));
        View progress = main.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.facebook.com");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aFoundVideoOpensTheDialogAndBlocksTouch() {
        AlertDialog dialog = videoFound("https://video.example/v.mp4");
        assertTrue(dialog.isShowing());
        assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Watch", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertTrue(touchIgnored());
    }

    @Test
    public void downloadQueuesTheVideoAndOffersTheRatingOnTheFirstAndEveryThirdDownload() {
        // Spaces around the URL are trimmed before queuing, as the request's URI shows.
        click(videoFound(" https://video.example/v.mp4 "), DialogInterface.BUTTON_POSITIVE);
        assertFalse(touchIgnored());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("https://video.example/v.mp4", shadowOf(request).getUri().toString());
        String destination = shadowOf(request).getDestination().getPath();
        assertTrue(destination, destination.matches(Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/\\d+\\.mp4"));
        assertEquals("com.lambda.fb.downloader.DOWNLOAD_STARTED", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        // The first download counts one rater event and one launch.
        assertEquals(1, rater().getLong("event_count", 0));
        assertEquals(1, rater().getLong("launch_count", 0));

        // Downloads 2 to 4 raise event_count to 4 but launch_count only to 2, so launches grow on
        // download 1 and again on download 4, that is on the first and every third after it.
        for (int download = 2; download <= 4; download++)
            click(videoFound("https://video.example/v.mp4"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, rater().getLong("event_count", 0));
        assertEquals(2, rater().getLong("launch_count", 0));

        // Once rateclicked is set, downloads 5 to 8 leave launch_count at 2, while all eight still
        // reach the DownloadManager.
        rater().edit().putBoolean("rateclicked", true).commit();
        for (int download = 5; download <= 8; download++)
            click(videoFound("https://video.example/v.mp4"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rater().getLong("launch_count", 0));
        assertEquals(8, downloads.getRequestCount());
    }

    @Test
    public void whereTheDownloadManagerFailsTheAppDownloadsTheFileItself() throws Exception {
        HttpServer server = TestSupport.serve("video".getBytes());
        // Inside the try, the download service is removed from the activity's context, so the app
        // fetches the file itself. The toast still shows at once, and waitFor polls until the
        // media scanner gets the finished path.
        try {
            ((ShadowContextImpl) Shadow.extract(main.getBaseContext())).removeSystemService(Context.DOWNLOAD_SERVICE);
            click(videoFound("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4"), DialogInterface.BUTTON_POSITIVE);
            assertEquals("Download started", ShadowToast.getTextOfLatestToast());
            File folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
            TestSupport.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
            File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
            assertEquals(folder, saved.getParentFile());
            // The fallback file uses the same digits-plus-.mp4 name in the package folder and
            // holds exactly the served body.
            assertTrue(saved.getName().matches("\\d+\\.mp4"));
            assertEquals("video", new String(Files.readAllBytes(saved.toPath())));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void watchPlaysTheStreamAndCancelOrBackFreeTouch() {
        // Watch starts VideoPlayerActivity with the URL and streamed true, and frees touch.
        click(videoFound("https://video.example/v.mp4"), DialogInterface.BUTTON_NEGATIVE);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://video.example/v.mp4", player.getStringExtra("videoUrl"));
        assertTrue(player.getBooleanExtra("streamed", false));
        assertFalse(touchIgnored());

        AlertDialog dialog = videoFound("https://video.example/v.mp4");
        // Cancel dismisses the dialog and frees touch; after one Watch and one Cancel, event_count
        // is 1, not 2.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertFalse(touchIgnored());
        assertEquals(1, rater().getLong("event_count", 0));

        dialog = videoFound("https://video.example/v.mp4");
        // cancel() is the dialog's cancel path; it also frees touch, and none of these choices
        // queued a download.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(touchIgnored());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void menuRefreshesGoesHomeAndOpensHelp() {
        View progress = main.findViewById(R.id.progressBar);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.facebook.com");
        // Refresh calls reload once and shows the progress bar again, which the onPageFinished
        // call above had hidden.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Loading another page first makes the home check meaningful, since home must load the
        // start URL again.
        webView.loadUrl("https://m.facebook.com/somewhere");
        shadowOf(main).clickMenuItem(R.id.action_home);
        assertEquals("https://m.facebook.com", shadowOf(webView).getLastLoadedUrl());

        shadowOf(main).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingFullscreenVideoBringsThePageBackAndTheNextVideoMayGoFullscreen() {
        // Both chrome client classes share the fragment's web view client and must act alike, so
        // one loop checks each.
        FacebookBrowserFragment.BrowserWebViewClient client = (FacebookBrowserFragment.BrowserWebViewClient) shadowOf(webView).getWebViewClient();
        for (WebChromeClient chrome : new WebChromeClient[]{new FullscreenChromeClient(client), new FullscreenChromeClientCopy(client)}) {
            boolean[] refused = {false};
            // Showing a custom view hides the page layout; hiding it must restore the layout and
            // leave the container hidden and empty. A second show must then place the new view in
            // the container without calling the callback.
            chrome.onShowCustomView(new View(main), () -> refused[0] = true);
            assertEquals(View.GONE, browser.linearLayout.getVisibility());
            chrome.onHideCustomView();
            assertEquals(View.VISIBLE, browser.linearLayout.getVisibility());
            assertEquals(View.GONE, browser.fullscreenContainer.getVisibility());
            assertEquals(0, browser.fullscreenContainer.getChildCount());
            View next = new View(main);
            chrome.onShowCustomView(next, () -> refused[0] = true);
            assertFalse(refused[0]);
            assertSame(browser.fullscreenContainer, next.getParent());
            chrome.onHideCustomView();
        }
    }

    @Test
    public void aFailedPageShowsTheErrorOnceAndOkLoadsItAgain() {
        String failing = "https://m.facebook.com/failed";
        // The failure for one URL is fed straight to the web view client, with an error code and
        // description.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", failing);
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An error occurred", shadowOf(error).getTitle().toString());
        // Another URL loads before OK, so the check shows OK reloads the failed URL rather than
        // the current one.
        webView.loadUrl("https://m.facebook.com");
        click(error, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(failing, shadowOf(webView).getLastLoadedUrl());

        // After clearing the recorded dialogs, a second failure shows none, so the error dialog
        // appears once.
        ShadowAlertDialog.reset();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", failing);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

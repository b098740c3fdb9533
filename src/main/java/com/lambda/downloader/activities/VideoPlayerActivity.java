/*
 * Plays the video whose address arrives in the videoUrl intent extra inside a
 * FullscreenVideoLayout, and VideoPreparedListener starts it once it is prepared. The streamed
 * extra sets the mode for the whole screen. A streamed video shows the AppBrain banner and offers
 * a download action; a saved one loads an AdView banner and offers share. Download goes through a
 * confirm dialog whose listeners read videoUrl from this activity. Playback errors go through
 * PlaybackErrorListener, which ends the screen.
 */
package com.lambda.downloader.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.appbrain.AppBrainBanner;
import com.appbrain.d_2;
import com.crashlytics.android.Crashlytics;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lambda.AppHelper;
import com.lambda.Analytics;
import com.lambda.fb.downloader.R;

import java.io.IOException;

public class VideoPlayerActivity extends AppCompatActivity {
    private MenuItem downloadMenuItem;
    private MenuItem shareMenuItem;
    /**
     * Package-private so DownloadConfirmListener can read it; whitespace around it is trimmed in
     * onCreate.
     */
    String videoUrl;
    private final String downloadStartedAction = "com.lambda.fb.downloader.DOWNLOAD_STARTED";
    /**
     * Stays false unless the intent says otherwise, which selects the saved-file banner and menu.
     */
    private boolean streamed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        d_2.a(VideoPlayerActivity.this);
        AppHelper.getBrowserHelper(getApplicationContext()).attach(VideoPlayerActivity.this);

        FullscreenVideoLayout videoLayout = findViewById(R.id.myVideo);
        videoLayout.setActivity(this);
        AdView adView = findViewById(R.id.adView1);
        AppBrainBanner appBrainBanner = findViewById(R.id.appBrainBanner1);
        // Callers must supply the videoUrl extra, since trim is called on it directly before the
        // string is parsed as a URI.
        videoUrl = getIntent().getStringExtra("videoUrl").trim();
        streamed = getIntent().getBooleanExtra("streamed", false);

        // Streamed mode leaves the AdView hidden and unloaded and raises the AppBrain banner.
        // Saved mode calls Analytics.showAds, loads an ad request and raises the AdView instead.
        if (streamed) {
            adView.setVisibility(View.INVISIBLE);
            appBrainBanner.setVisibility(View.VISIBLE);
            appBrainBanner.bringToFront();
        } else {
            Analytics.showAds();
            adView.setVisibility(View.VISIBLE);
            appBrainBanner.setVisibility(View.INVISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
            adView.bringToFront();
        }

        // Both listeners are attached before the source is set below, so they are in place when
        // loading begins.
        videoLayout.setOnErrorListener(new PlaybackErrorListener(VideoPlayerActivity.this));
        videoLayout.setOnPreparedListener(new VideoPreparedListener(VideoPlayerActivity.this, videoLayout));

        Uri videoUri = Uri.parse(videoUrl);
        try {
            // If setVideoURI throws IOException, the failure is printed and logged, and the screen
            // stays open without a video.
            videoLayout.setVideoURI(videoUri);
        } catch (IOException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_player_menu, menu);
        // Relies on the menu resource listing share first and download second.
        shareMenuItem = menu.getItem(0);
        downloadMenuItem = menu.getItem(1);

        // Exactly one of share and download is visible and enabled: a streamed video offers
        // download, a saved file (a local path) offers share.
        if (!streamed) {
            downloadMenuItem.setVisible(false);
            downloadMenuItem.setEnabled(false);
            shareMenuItem.setVisible(true);
            shareMenuItem.setEnabled(true);
        } else {
            downloadMenuItem.setVisible(true);
            downloadMenuItem.setEnabled(true);
            shareMenuItem.setVisible(false);
            shareMenuItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true, and any other item returns whatever the superclass
        // reports.
        boolean ret_val = true;
        switch (item.getItemId()) {
            case R.id.action_download:
                showDownloadDialog();
                break;
            case R.id.action_share:
                shareVideo();
                break;
            // The toolbar's up arrow, enabled in onCreate, closes the player the same way back
            // does.
            case android.R.id.home:
                finish();
                break;
            default:
                ret_val = super.onOptionsItemSelected(item);
        }
        return ret_val;
    }

    private void shareVideo() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Shares videoUrl itself as the stream with a generic video type; share is reachable only
        // when the video is not streamed.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoUrl));
        share.setType("video/*");
        startActivity(Intent.createChooser(share, "Share video via:"));
    }

    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.download_dialog_msg));
        // Yes runs DownloadConfirmListener, which saves the video, shows a toast and finishes this
        // activity; No only dismisses the dialog.
        builder.setPositiveButton(getString(R.string.confirm_yes), new DownloadConfirmListener(VideoPlayerActivity.this));
        builder.setNegativeButton(getString(R.string.confirm_no), new DialogCancelListener(VideoPlayerActivity.this));
        builder.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

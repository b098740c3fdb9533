/*
 * Tests VideoPlayerActivity, which receives a 'videoUrl' and a 'streamed' flag. setUp registers
 * media info for a remote stream URL and for a path in the app's external-storage folder, since
 * ShadowMediaPlayer needs info for a data source before it can prepare it. A streamed video shows
 * the appBrainBanner1 view and offers download, while a saved one shows adView1, sets
 * Analytics.adsShown and offers share. Downloads go through DownloadManager, or through the app's
 * own transfer when that service is absent, whose end is seen when the media scanner receives a
 * path.
 */
package com.lambda.downloader.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.lambda.Analytics;
import com.lambda.TestSupport;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    static final String STREAM = "https://video.example/v.mp4";
    Application app;
    String saved;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // 1000.mp4 is only a path the media player shadow can resolve; the test writes no file
        // there.
        saved = Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/1000.mp4";
        // MediaInfo(1000, 0) gives each source a 1000 ms duration and no preparation delay, so
        // preparing completes as soon as the looper runs.
        for (String url : new String[]{STREAM, saved})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private VideoPlayerActivity play(String url, boolean streamed) {
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("videoUrl", url).putExtra("streamed", streamed);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Idling runs the posted preparation callbacks so the player is ready when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * The MediaPlayer is a private field of FullscreenVideoView, read here by reflection from the
     * myVideo view; renaming that field breaks each test that uses this helper.
     */
    private MediaPlayer mediaPlayer(VideoPlayerActivity player) throws Exception {
        Field field = FullscreenVideoView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player.findViewById(R.id.myVideo));
    }

    private Menu menu(VideoPlayerActivity player) {
        return ((Toolbar) player.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void playsTheUrlOnceReadyWithTheBannerOfItsKind() throws Exception {
        VideoPlayerActivity streamed = play(STREAM, true);
        MediaPlayer mediaPlayer = mediaPlayer(streamed);
        assertEquals(DataSource.toDataSource(app, Uri.parse(STREAM)), shadowOf(mediaPlayer).getDataSource());
        FullscreenVideoLayout layout = streamed.findViewById(R.id.myVideo);
        assertFalse(mediaPlayer.isPlaying());
        // Playback waits for the surface, so calling surfaceCreated by hand is what moves the
        // prepared player to STARTED.
        layout.surfaceCreated(null);
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(FullscreenVideoView.State.STARTED, layout.getCurrentState());
        assertEquals(View.VISIBLE, streamed.findViewById(R.id.appBrainBanner1).getVisibility());
        assertEquals(View.INVISIBLE, streamed.findViewById(R.id.adView1).getVisibility());
        assertFalse(Analytics.adsShown);

        // Nothing resets Analytics between the two plays, so adsShown turning true shows the
        // saved-file player sets it.
        VideoPlayerActivity local = play(saved, false);
        assertEquals(View.VISIBLE, local.findViewById(R.id.adView1).getVisibility());
        assertEquals(View.INVISIBLE, local.findViewById(R.id.appBrainBanner1).getVisibility());
        assertTrue(Analytics.adsShown);
    }

    @Test
    public void aStreamedVideoOffersDownloadWhichAsksThenQueuesItAndCloses() {
        VideoPlayerActivity player = play(STREAM, true);
        assertTrue(menu(player).findItem(R.id.action_download).isVisible());
        assertFalse(menu(player).findItem(R.id.action_share).isVisible());

        shadowOf(player).clickMenuItem(R.id.action_download);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Declining the confirmation only dismisses it; the activity stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(player.isFinishing());

        shadowOf(player).clickMenuItem(R.id.action_download);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, one request is queued for the stream URL, with a digits-plus-.mp4
        // destination in the package folder. A DOWNLOAD_STARTED broadcast, a toast and the player
        // closing follow.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(STREAM, shadowOf(downloads.getRequest(0)).getUri().toString());
        String destination = shadowOf(downloads.getRequest(0)).getDestination().getPath();
        assertTrue(destination, destination.matches(Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/\\d+\\.mp4"));
        assertEquals("com.lambda.fb.downloader.DOWNLOAD_STARTED", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void whereTheDownloadManagerFailsTheAppDownloadsTheStreamItself() throws Exception {
        HttpServer server = TestSupport.serve("video".getBytes());
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Once the player is built, its base context has the download service removed, so
            // getSystemService there yields nothing and the app takes its own download path.
            VideoPlayerActivity player = play(url, true);
            ((ShadowContextImpl) Shadow.extract(player.getBaseContext())).removeSystemService(Context.DOWNLOAD_SERVICE);
            shadowOf(player).clickMenuItem(R.id.action_download);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The player finishes at once while the transfer from the local server goes on in the
            // background; waitFor polls until the media scanner is handed the saved path.
            assertTrue(player.isFinishing());
            TestSupport.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
            File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
            assertEquals(new File(Environment.getExternalStorageDirectory(), app.getPackageName()), file.getParentFile());
            // The file must hold exactly the served body, so the whole response was written.
            assertEquals("video", new String(Files.readAllBytes(file.toPath())));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSavedVideoOffersShare() {
        VideoPlayerActivity player = play(saved, false);
        assertTrue(menu(player).findItem(R.id.action_share).isVisible());
        assertFalse(menu(player).findItem(R.id.action_download).isVisible());
        shadowOf(player).clickMenuItem(R.id.action_share);
        // Share starts a chooser; the wrapped ACTION_SEND intent carries the saved path as its
        // stream URI.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upClosesAndAPlaybackErrorShowsTheMessageWhoseOkCloses() throws Exception {
        VideoPlayerActivity player = play(STREAM, true);
        // android.R.id.home is the toolbar's up button.
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());

        player = play(STREAM, true);
        // A fresh player is built because the first is finishing; a playback error shows the
        // message dialog, and the player closes only when OK is clicked.
        shadowOf(mediaPlayer(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This video cannot be played.", shadowOf(error).getMessage().toString());
        assertFalse(player.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}

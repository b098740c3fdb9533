/*
 * Robolectric tests for the saved-videos grid in MainActivity, backed by MediaStoreProvider under
 * the "media" authority and by real empty files in a package-named folder on external storage.
 * video() creates a file and can add its store row; start() builds the activity, finds the
 * VideoGridFragment and turns the pager to page 0, so any data a test needs at launch must be set
 * up before it. The tests cover listing order and filtering, the play, share and delete options,
 * menu refresh and help, and a scan callback arriving after the activity is destroyed.
 */
package com.lambda.downloader.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lambda.TestSupport;
import com.lambda.downloader.activities.HelpActivity;
import com.lambda.downloader.activities.MainActivity;
import com.lambda.downloader.activities.VideoPlayerActivity;
import com.lambda.fb.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    Application app;
    File folder;
    ActivityController<MainActivity> controller;
    MainActivity main;
    VideoGridFragment grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Registered before any activity starts, so the app's MediaStore queries reach this table
        // from the first load.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        folder.mkdirs();
    }

    private File video(String name, long dateAdded, boolean inMediaStore) throws IOException {
        File file = new File(folder, name);
        // The file stays empty; the tests check only its path and whether it exists.
        file.createNewFile();
        if (inMediaStore) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            // date_added sets the order: a larger value counts as newer and is listed first.
            row.put("date_added", dateAdded);
            app.getContentResolver().insert(MediaStoreProvider.VIDEOS, row);
        }
        return file;
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Pops the activity started during creation, so later getNextStartedActivity calls see
        // only what a test starts.
        shadowOf(app).getNextStartedActivity();
        for (Object fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof VideoGridFragment)
                grid = (VideoGridFragment) fragment;
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
    }

    private int rows() {
        // A null projection returns every column; only the count is used, and try-with-resources
        // closes the cursor.
        try (Cursor c = app.getContentResolver().query(MediaStoreProvider.VIDEOS, null, null, null, null)) {
            return c.getCount();
        }
    }

    private AlertDialog options(int position) {
        // A null view and id 0 are enough for the item click; the grid is expected to answer with
        // an options dialog, read back as the latest one shown.
        grid.grid.performItemClick(null, position, 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(AlertDialog options, int option) {
        shadowOf(options).clickOnItem(option);
        // Idling the main looper runs work the click posted before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsThePackagesVideosNewestFirstAndReloadsOnAChange() throws Exception {
        start();
        // With nothing stored, the empty view must already be visible and laid out.
        assertEquals(View.VISIBLE, grid.emptyView.getVisibility());
        assertTrue(grid.emptyView.getHeight() > 0);
        video("1000.mp4", 1000, true);
        video("3000.mp4", 3000, true);
        // The row for 2000.mp4 stays in the store but its file is deleted, and the 4000 row below
        // points outside the package folder; neither may appear.
        video("2000.mp4", 2000, true).delete();
        ContentValues elsewhere = new ContentValues();
        elsewhere.put("_data", Environment.getExternalStorageDirectory() + "/Movies/4000.mp4");
        elsewhere.put("date_added", 4000);
        app.getContentResolver().insert(MediaStoreProvider.VIDEOS, elsewhere);

        // Only 3000 and 1000 qualify, newest first, and the grid is expected to reload after the
        // inserts without a restart.
        TestSupport.waitFor(() -> grid.adapter.getCount() == 2);
        assertEquals("3000.mp4", grid.adapter.getMedia(0).getDisplayName());
        assertEquals("1000.mp4", grid.adapter.getMedia(1).getDisplayName());
        assertEquals(View.INVISIBLE, grid.emptyView.getVisibility());
        assertTrue(grid.grid.getHeight() > 0);
        // Four rows were inserted, so waiting for three means the app must delete one store row.
        TestSupport.waitFor(() -> rows() == 3);
    }

    @Test
    public void optionsPlayShareAndDelete() throws Exception {
        File older = video("1000.webm", 1000, true);
        File newer = video("2000.mp4", 2000, true);
        start();
        TestSupport.waitFor(() -> grid.adapter.getCount() == 2);

        // Position 0 is 2000.mp4, the newer file; option 0 plays it in the app's own player with
        // its path and streamed set to false.
        choose(options(0), 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("videoUrl"));
        assertFalse(play.getBooleanExtra("streamed", true));
        // The older .webm at position 1 goes instead to an ACTION_VIEW intent carrying its file
        // URI.
        choose(options(1), 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(older), view.getData());

        // Option 1 shares: the started intent is a chooser wrapping ACTION_SEND with the file URI
        // as its stream.
        choose(options(0), 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Option 2 asks for confirmation; the negative button must leave the file and both grid
        // entries in place.
        choose(options(0), 2);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newer.exists());
        assertEquals(2, grid.adapter.getCount());

        // Each round deletes position 0: once the newer file is gone the older one is expected at
        // the top, so the second round removes it.
        for (File file : new File[]{newer, older}) {
            choose(options(0), 2);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(file.exists());
        }
        // Deleting must also clear the store rows, and an empty grid brings the empty view back.
        TestSupport.waitFor(() -> grid.adapter.getCount() == 0 && rows() == 0);
        assertEquals(View.VISIBLE, grid.emptyView.getVisibility());
    }

    @Test
    public void theTabOpensWhereTheAppTargetsNougatOrLater() throws Exception {
        // Set before start() so the activity is created under a Nougat target; the grid must still
        // be laid out.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        start();
        assertTrue(grid.grid.getHeight() > 0);
    }

    @Test
    public void aScanThatEndsAfterTheScreenIsGoneNotifiesNobody() throws Exception {
        start();
        // The listener chain is built on the grid while the activity lives, then the activity is
        // taken through pause, stop and destroy.
        MediaScanListener listener = new MediaScanListener(new MediaScanRunnable(grid));
        controller.pause().stop().destroy();
        Uri scanned = Uri.parse("content://media/external/video/media/1");
        listener.onScanCompleted(new File(folder, "1000.mp4").getAbsolutePath(), scanned);
        // No assertion follows: the test passes as long as neither the scan callback nor the
        // runnable throws after destruction.
        new NotifyChangeRunnable(listener, scanned).run();
    }

    @Test
    public void menuRefreshScansThePackageFolderAndHelpOpensTheTutorial() throws Exception {
        // This file exists on disk with no store row, so only a scan can bring it in.
        File missing = video("1000.mp4", 1000, false);
        start();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // ShadowMediaScannerConnection records each path handed to it; the refresh must pass this
        // file's path.
        TestSupport.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(missing.getAbsolutePath()));

        shadowOf(main).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

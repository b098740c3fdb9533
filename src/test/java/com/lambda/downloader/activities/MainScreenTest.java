/*
 * Drives MainActivity, its exit dialog and the tutorial under Robolectric, building each activity
 * fully through setup before touching widgets. The tests cover first-run set-up against later
 * runs, how the pager, tabs and two banners move together, and what back does with and without
 * browser history. They also cover the exit dialog's results and the tutorial's image loading,
 * which finishes off the UI thread and is awaited with TestSupport.waitFor.
 */
package com.lambda.downloader.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lambda.Analytics;
import com.lambda.TestSupport;
import com.lambda.fb.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // reset must run before any activity is built, since MainActivity.currentPage, the
        // Analytics flags and the helper instance are static and would otherwise carry over from
        // an earlier test.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstRunMakesTheFolderAndOpensTheTutorialThenLaterRunsAskForConsentOnce() {
        // The first start finds no 'my_first_time' flag, so it creates the package-named folder on
        // external storage and opens the tutorial with canCancel false. It also clears the flag,
        // all without a dialog.
        startMain();
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getPackageName()).isDirectory());
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), tutorial.getComponent().getClassName());
        assertFalse(tutorial.getBooleanExtra("canCancel", true));
        assertFalse(app.getSharedPreferences("MyPrefsFile", 0).getBoolean("my_first_time", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second start sees the flag false, so no tutorial starts but a consent dialog shows;
        // the negative button plus a looper idle dismisses it.
        startMain();
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());

        // Clearing the recorded dialogs lets the null check below prove the third start shows no
        // consent dialog, so consent is asked only once.
        ShadowAlertDialog.reset();
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tabsAndPagesSwitchThePageAndTheBanners() {
        MainActivity main = startMain();
        // Page 1, the browser, is the default and shows the appBrainBanner view with adsShown
        // false; page 2 swaps to adView and sets Analytics.adsShown.
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.appBrainBanner.getVisibility());
        assertEquals(View.INVISIBLE, main.adView.getVisibility());
        assertFalse(Analytics.adsShown);

        main.tabLayout.getTabAt(2).select();
        assertEquals(2, main.pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertEquals(View.INVISIBLE, main.appBrainBanner.getVisibility());
        assertTrue(Analytics.adsShown);

        // Setting the pager directly must also move the selected tab and return the banners, so
        // the sync runs both ways.
        main.pager.setCurrentItem(1);
        assertEquals(1, main.tabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, main.appBrainBanner.getVisibility());
        assertFalse(Analytics.adsShown);
    }

    @Test
    public void backGoesBackInTheBrowserElseAsksAndOnlyOkCloses() {
        MainActivity main = startMain();
        shadowOf(app).getNextStartedActivity();
        WebView webView = main.findViewById(R.id.webView1);
        // With history, back calls goBack exactly once and starts nothing.
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(webView).setCanGoBack(false);
        main.onBackPressed();
        // Without history, back opens ExitDialog for a result and flags ads; RESULT_CANCELED
        // leaves the activity running and only RESULT_OK finishes it.
        Intent exit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ExitDialog.class.getName(), exit.getComponent().getClassName());
        assertTrue(Analytics.adsShown);
        shadowOf(main).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    private ExitDialog exitDialog() {
        return Robolectric.buildActivity(ExitDialog.class).setup().get();
    }

    @Test
    public void exitDialogButtons() {
        ExitDialog ok = exitDialog();
        ok.findViewById(R.id.exitOkButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertTrue(ok.isFinishing());

        // Cancel, the dialog's own back button and the system back key each return RESULT_CANCELED
        // and finish; retry only flags ads and keeps the dialog open.
        for (int button : new int[]{R.id.exitCancelButton, R.id.exitBackButton}) {
            ExitDialog dialog = exitDialog();
            dialog.findViewById(button).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
            assertTrue(dialog.isFinishing());
        }
        ExitDialog back = exitDialog();
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());

        ExitDialog retry = exitDialog();
        retry.findViewById(R.id.exitRetryButton).performClick();
        assertTrue(Analytics.adsShown);
        assertFalse(retry.isFinishing());
    }

    @Test
    public void tutorialStepsThroughTheImagesThenCloses() throws Exception {
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra("canCancel", false)).setup();
        HelpActivity help = controller.get();
        // With canCancel false, back is ignored, and no image is loaded until the window gains
        // focus.
        help.onBackPressed();
        assertFalse(help.isFinishing());
        assertNull(help.stepImageView.getDrawable());

        controller.windowFocusChanged(true);
        TestSupport.waitFor(() -> help.stepImageView.getDrawable() != null);
        // Steps 2 and 3: each click shows the progress bar and disables Next while the image
        // loads, and waitFor polls until Next is enabled again.
        for (int step = 2; step <= 3; step++) {
            help.nextButton.performClick();
            assertEquals(View.VISIBLE, help.progressBar.getVisibility());
            assertFalse(help.nextButton.isEnabled());
            TestSupport.waitFor(help.nextButton::isEnabled);
            assertEquals(View.INVISIBLE, help.progressBar.getVisibility());
            assertNotNull(help.stepImageView.getDrawable());
        }
        // After the third image the button reads Done, and one more click finishes the tutorial.
        assertEquals("Done", help.nextButton.getText().toString());
        help.nextButton.performClick();
        assertTrue(help.isFinishing());

        // Built without the extra, the tutorial lets back close it, so a missing canCancel counts
        // as cancellable.
        HelpActivity cancelable = Robolectric.buildActivity(HelpActivity.class).setup().get();
        cancelable.onBackPressed();
        assertTrue(cancelable.isFinishing());
    }
}

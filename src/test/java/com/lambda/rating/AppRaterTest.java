/*
 * Robolectric tests for AppRater's rating prompt, run against a plain Activity and the
 * SharedPreferences file named from the package plus ".appirater", whose counters the tests seed
 * and read directly. checkLaunch and checkEvent each return whether the thresholds were reached,
 * and prompt() reports the latest dialog only while it is showing. The tests cover the launch, day
 * and event thresholds, a version change resetting counts, the offline case, the later, dislike
 * and rate buttons, and the store falling back to a web page.
 */
package com.lambda.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lambda.fb.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds, used to move stored timestamps into the past.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    Activity activity;
    SharedPreferences prefs;
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh AppRater.
     */
    AppRater rater = new AppRater();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".appirater", 0);
    }

    private Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog is still the latest one, so it counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void launches(int count) {
        // Each of these launches must count without prompting.
        for (int i = 0; i < count; i++)
            assertFalse(rater.checkLaunch(activity, true));
    }

    private void clickAndIdle(int button) {
        prompt().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnceTheLaunchesAndTheDaysOrEventsAreReached() {
        launches(5);
        assertNull(prompt());
        assertEquals(5, prefs.getLong("launch_count", 0));
        // Backdating the first launch by three days lets the sixth launch prompt, where five
        // launches on the same day did not.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
        assertTrue(rater.checkLaunch(activity, true));
        Dialog dialog = prompt();
        assertEquals("If you enjoy using Video Downloader, would you mind taking a moment to rate it? Thanks for your support!",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Rate Video Downloader", ((TextView) dialog.findViewById(R.id.rate)).getText().toString());

        // versioncode 1 matches the app's own code, as aNewVersionRestartsTheCounts shows, so the
        // counts are kept; with five events stored, the fifth launch prompts.
        prefs.edit().clear().putLong("event_count", 5).putInt("versioncode", 1).commit();
        // Clears the earlier dialog so prompt() sees only the new one.
        ShadowDialog.reset();
        launches(4);
        assertTrue(rater.checkLaunch(activity, true));
        assertTrue(prompt().isShowing());
    }

    @Test
    public void aNewVersionRestartsTheCounts() {
        prefs.edit().putInt("versioncode", 99).putLong("launch_count", 10).putLong("event_count", 10).commit();
        assertFalse(rater.checkLaunch(activity, true));
        // The stored code 99 differs from 1, so launch_count restarts at 1 for this launch and
        // event_count at 0.
        assertEquals(1, prefs.getLong("launch_count", 0));
        assertEquals(0, prefs.getLong("event_count", -1));
        assertEquals(1, prefs.getInt("versioncode", 0));

        prefs.edit().putInt("versioncode", 99).commit();
        // With false the mismatch is not acted on: the count rises to 2 instead of restarting.
        assertFalse(rater.checkLaunch(activity, false));
        assertEquals(2, prefs.getLong("launch_count", 0));
    }

    @Test
    public void offlineTheDialogStaysHidden() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prefs.edit().putLong("event_count", 5).putInt("versioncode", 1).commit();
        launches(4);
        // With no active network checkLaunch still reports the thresholds reached, but no dialog
        // shows.
        assertTrue(rater.checkLaunch(activity, false));
        assertNull(prompt());
    }

    @Test
    public void rateAndDislikeStopThePromptsAndLaterPutsThemOff() {
        prefs.edit().putLong("event_count", 5).putLong("launch_count", 10).putInt("versioncode", 1).commit();
        assertTrue(rater.checkLaunch(activity, true));
        // The cancel button is the later choice: it hides the prompt and stamps
        // date_reminder_pressed.
        clickAndIdle(R.id.cancel);
        assertNull(prompt());
        long pressed = prefs.getLong("date_reminder_pressed", 0);
        assertTrue(pressed > 0);
        assertFalse(rater.checkLaunch(activity, true));
        assertFalse(rater.checkEvent(activity));
        // Moving the stamp two days back ends the wait, so the next launch prompts again.
        prefs.edit().putLong("date_reminder_pressed", pressed - 2 * DAY).commit();
        assertTrue(rater.checkLaunch(activity, true));

        // Disliking sets dontshow, which stops both launch and event prompts.
        clickAndIdle(R.id.dislikedIt_button);
        assertTrue(prefs.getBoolean("dontshow", false));
        assertNull(prompt());
        assertFalse(rater.checkLaunch(activity, true));
        assertFalse(rater.checkEvent(activity));

        prefs.edit().putBoolean("dontshow", false).commit();
        assertTrue(rater.checkLaunch(activity, true));
        // Rating opens the market address for the package and sets rateclicked, after which
        // launches stop prompting.
        clickAndIdle(R.id.rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());
        assertTrue(prefs.getBoolean("rateclicked", false));
        assertFalse(rater.checkLaunch(activity, true));
    }

    @Test
    public void rateOpensTheWebPageWhereNoStoreTakesTheMarketAddress() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent no activity resolves fails, so the market
        // intent cannot open and only the registered web address can.
        shadowOf(activity.getApplication()).checkActivities(true);
        // openStore is handed an editor, and rateclicked being readable afterward shows it saves
        // that editor itself.
        rater.openStore(activity, prefs.edit());
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(prefs.getBoolean("rateclicked", false));
    }

    @Test
    public void eventsPromptAtTheThreshold() {
        // Events one to four stay below the threshold; the fifth prompts and leaves event_count at
        // 5.
        for (int event = 1; event < 5; event++)
            assertFalse(rater.checkEvent(activity));
        assertNull(prompt());
        assertTrue(rater.checkEvent(activity));
        assertTrue(prompt().isShowing());
        assertEquals(5, prefs.getLong("event_count", 0));
    }
}

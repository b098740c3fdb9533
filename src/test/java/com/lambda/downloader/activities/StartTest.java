/*
 * Checks how the launcher activity hands off to MainActivity. The launch intent must resolve to
 * SplashScreenActivity, and what follows depends on the storage write permission and the
 * 'my_first_time' flag in MyPrefsFile. On a first run with the permission the splash waits before
 * starting MainActivity, while a later run starts it at once during create. Without the permission
 * the splash requests it and acts on the answer, and back during the splash cancels the hand-off.
 */
package com.lambda.downloader.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lambda.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Resolving the launch intent first proves the manifest names the splash as launcher, not just
     * that the class can be built.
     */
    private SplashScreenActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunShowsTheSplashThenTheTabsOnTheBrowserPage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreenActivity splash = launch();
        // The clock moves in two steps to bracket the delay: nothing has started after 1400 ms,
        // and by 1600 ms MainActivity has started and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the very intent the splash started, and it opens with three
        // tabs on the middle one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals("Saved videos", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Browser", main.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Downloads", main.tabLayout.getTabAt(2).getText().toString());
        assertEquals(1, main.pager.getCurrentItem());
    }

    @Test
    public void backDuringTheSplashLeavesTheAppForGood() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        controller.get().onBackPressed();
        // Driving the splash through pause, stop and destroy, then running two seconds of looper
        // time, shows the delayed hand-off never fires after back.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutThePermissionTheSplashAsksForItAndAGrantOpensTheTabs() {
        SplashScreenActivity splash = launch();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The test supplies the answer itself by calling onRequestPermissionsResult with request
        // code 1 and a grant.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDenialShowsTheToastAndCloses() {
        SplashScreenActivity splash = launch();
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to grant permissions", ShadowToast.getTextOfLatestToast());
        // A denial starts one intent with the permission-request action and nothing more, then the
        // splash finishes.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunsOpenTheTabsAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("my_first_time", false).commit();
        // Only create runs, so the later-run hand-off must happen inside onCreate, with no
        // permission request.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }
}

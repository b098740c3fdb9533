/*
 * Entry screen that starts Crashlytics and makes sure the external storage write permission is
 * held before MainActivity opens. On first run (the preference flag MainActivity clears), it shows
 * the splash layout and, if permission is held, moves on after splashDelay through
 * SplashNavigator. Later runs with permission go straight to MainActivity. Without permission it
 * shows the layout and asks for it, and onRequestPermissionsResult then opens MainActivity on a
 * grant or finishes with a toast on a denial.
 */
package com.lambda.downloader.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lambda.fb.downloader.R;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends Activity {

    /**
     * In milliseconds, giving 1.5 seconds of splash on first run.
     */
    final int splashDelay = 1500;
    private Handler splashHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(SplashScreenActivity.this, new Crashlytics());
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        if (prefs.getBoolean("my_first_time", true)) {
            setContentView(R.layout.activity_splash);
            if (hasStoragePermission()) {
                splashHandler = new Handler();
                // The handler is kept in a field so onDestroy can remove this pending runnable.
                splashHandler.postDelayed(new SplashNavigator(SplashScreenActivity.this), splashDelay);
            } else
                ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            if (hasStoragePermission()) {
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
            } else {
                setContentView(R.layout.activity_splash);
                ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash delay cancels the pending jump to MainActivity.
        if (splashHandler != null)
            splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean hasStoragePermission() {
        // Below Android 6.0, permissions are granted at install time, so the check passes without
        // asking.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first result decides; an empty array, as from
        // an interrupted request, counts as a denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "You need to grant permissions", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}

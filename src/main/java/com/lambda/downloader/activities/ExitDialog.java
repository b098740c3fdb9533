package com.lambda.downloader.activities;

import android.app.Activity;
import android.os.Bundle;

import com.lambda.Analytics;
import com.lambda.fb.downloader.R;

/**
 * Asks whether to leave the app. MainActivity starts it for a result and closes only on
 * RESULT_OK.
 */
public class ExitDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.exitOkButton).setOnClickListener(new ExitDialogOkListener(this));
        findViewById(R.id.exitCancelButton).setOnClickListener(new ExitDialogCancelListener(this));
        findViewById(R.id.exitBackButton).setOnClickListener(new ExitDialogBackListener(this));
        findViewById(R.id.exitRetryButton).setOnClickListener(new ExitDialogRetryListener(this));
    }

    void confirmExit() {
        setResult(RESULT_OK);
        finish();
    }

    void cancelExit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    void dismissOnBack() {
        cancelExit();
    }

    void retry() {
        Analytics.showAds();
    }

    @Override
    public void onBackPressed() {
        dismissOnBack();
    }
}

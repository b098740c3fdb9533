package com.lambda.downloader.fragments;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Called once per scanned path. Only paths that received a uri lead to a change notification.
 */
class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaScanRunnable task;

    MediaScanListener(MediaScanRunnable mediaScanRunnable) {
        task = mediaScanRunnable;
    }

    public void onScanCompleted(String path, Uri uri) {
        // The screen may be gone by the time the scan completes; then nobody is notified.
        Activity activity = task.fragment.getActivity();
        if (uri != null && activity != null) {
            activity.runOnUiThread(new NotifyChangeRunnable(this, uri));
        }
    }
}

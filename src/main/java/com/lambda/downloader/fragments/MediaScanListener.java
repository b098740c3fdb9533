package com.lambda.downloader.fragments;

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
        if (uri != null) {
            task.fragment.getActivity().runOnUiThread(new NotifyChangeRunnable(this, uri));
        }
    }
}

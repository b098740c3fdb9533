/*
 * Runs on the UI thread after a file scan completes and tells content observers that the scanned
 * URI changed.
 */
package com.lambda.downloader.fragments;

import android.app.Activity;
import android.net.Uri;

class NotifyChangeRunnable implements Runnable {
    final MediaScanListener listener;
    final Uri uri;

    NotifyChangeRunnable(MediaScanListener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    public void run() {
        Activity activity = listener.task.fragment.getActivity();
        // The fragment may be detached by then, so a null activity skips the notification.
        if (activity != null)
            activity.getContentResolver().notifyChange(uri, null);
    }
}

package com.lambda.downloader.fragments;

import android.net.Uri;

/**
 * Runs on the UI thread and notifies observers of the scanned uri, so the grid's observer sees the
 * new row.
 */
class NotifyChangeRunnable implements Runnable {
    final MediaScanListener listener;
    final Uri uri;

    NotifyChangeRunnable(MediaScanListener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    public void run() {
        listener.task.fragment.getActivity().getContentResolver().notifyChange(uri, null);
    }
}

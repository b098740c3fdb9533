/*
 * Thread body for loadVideos; any exception is logged to Crashlytics instead of escaping the
 * thread.
 */
package com.lambda.downloader.fragments;

import com.crashlytics.android.Crashlytics;

//runnable that loads videos on a background thread
class LoadVideosRunnable implements Runnable {
    final VideoGridFragment fragment;
    LoadVideosRunnable(VideoGridFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            fragment.loadVideos();
        } catch (Exception error) {
            Crashlytics.logException(error);
        }
    }
}

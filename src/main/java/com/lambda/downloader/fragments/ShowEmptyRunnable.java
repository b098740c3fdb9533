/*
 * Shows the no-videos text; loadVideos posts it to the UI thread when its query returns no rows.
 */
package com.lambda.downloader.fragments;

import android.view.View;

class ShowEmptyRunnable implements Runnable {
    final VideoGridFragment fragment;

    ShowEmptyRunnable(VideoGridFragment videoGridFragment) {
        fragment = videoGridFragment;
    }

    @Override
    public void run() {
        fragment.emptyView.setVisibility(View.VISIBLE);
    }
}

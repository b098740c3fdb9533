/*
 * Hides the no-videos text; loadVideos posts it to the UI thread when its query finds rows.
 */
package com.lambda.downloader.fragments;

import android.view.View;

class HideEmptyRunnable implements Runnable {
    final VideoGridFragment fragment;

    HideEmptyRunnable(VideoGridFragment videoGridFragment) {
        fragment = videoGridFragment;
    }

    @Override
    public void run() {
        fragment.emptyView.setVisibility(View.INVISIBLE);
    }
}

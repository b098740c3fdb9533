/*
 * Advances the tutorial. While stepCounter is below the image count, it clears the current
 * picture, shows the progress bar, disables the button until ShowImageRunnable re-enables it, and
 * loads the next image. Once every image has been shown, it closes HelpActivity. Analytics.hideAds
 * is called on both paths.
 */
package com.lambda.downloader.activities;

import android.view.View;

import com.lambda.Analytics;

class NextStepListener implements View.OnClickListener {
    final HelpActivity activity;

    NextStepListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.stepCounter.get() < activity.tutorialImages.length) {
            Analytics.hideAds();
            activity.clearImage(activity.stepImageView);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.nextButton.setEnabled(false);
            activity.loadNextImage();
        } else {
            Analytics.hideAds();
            activity.finish();
        }
    }
}

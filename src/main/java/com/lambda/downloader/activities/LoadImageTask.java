/*
 * Decodes the next tutorial image off the UI thread, sized to the image view, then hands the
 * bitmap to ShowImageRunnable on the UI thread.
 */
package com.lambda.downloader.activities;

import android.graphics.Bitmap;

import com.lambda.downloader.helper.BitmapSampler;

class LoadImageTask implements Runnable {
    final HelpActivity activity;

    LoadImageTask(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap nextBitmap = null;
        try {
            // getAndIncrement both picks the image and advances the step: with the counter at 0
            // this decodes tutorialImages[0] and leaves the counter at 1.
            nextBitmap = BitmapSampler.decodeSampledBitmapFromResource(
                    activity.getResources(), activity.tutorialImages[activity.stepCounter.getAndIncrement()], activity.stepImageView.getWidth(), activity.stepImageView.getHeight());
        } catch (Exception ex) {
            // Retry the same image at half size before giving up.
            try {
                // get() - 1 recovers the index just consumed, and halving the width and height
                // asks for a smaller sample of the same image.
                nextBitmap = BitmapSampler.decodeSampledBitmapFromResource(
                        activity.getResources(), activity.tutorialImages[activity.stepCounter.get() - 1], activity.stepImageView.getWidth() / 2, activity.stepImageView.getHeight() / 2);
            } catch (Exception e) {
                activity.runOnUiThread(new FinishActivityRunnable(LoadImageTask.this));
                return;
            }
        }
        activity.runOnUiThread(new ShowImageRunnable(LoadImageTask.this, nextBitmap));
    }
}

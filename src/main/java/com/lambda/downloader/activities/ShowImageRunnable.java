/*
 * Runs on the UI thread with a bitmap decoded by LoadImageTask: it hides the progress bar, shows
 * the image and re-enables the next button.
 */
package com.lambda.downloader.activities;

import android.graphics.Bitmap;
import android.view.View;

import com.lambda.fb.downloader.R;

class ShowImageRunnable implements Runnable {
    final LoadImageTask loader;
    final Bitmap bitmap;

    ShowImageRunnable(LoadImageTask loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.activity.progressBar.setVisibility(View.INVISIBLE);
        loader.activity.stepImageView.setImageBitmap(bitmap);
        // The counter equals the image count only after the last image has been taken (for example
        // 3 of 3), so the button then reads done.
        if (loader.activity.stepCounter.get() == loader.activity.tutorialImages.length)
            loader.activity.nextButton.setText(loader.activity.getString(R.string.done_string));
        loader.activity.nextButton.setEnabled(true);
    }
}

/*
 * LoadImageTask posts this to the UI thread when both decode attempts fail, and it closes the help
 * screen.
 */
package com.lambda.downloader.activities;

class FinishActivityRunnable implements Runnable {
    final LoadImageTask loader;

    FinishActivityRunnable(LoadImageTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.finish();
    }
}

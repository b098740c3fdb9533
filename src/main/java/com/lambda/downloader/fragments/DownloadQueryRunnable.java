/*
 * Runs queryDownloads on the background thread that reloadDownloads starts, logging any escaping
 * exception to Crashlytics instead of letting it end the app.
 */
package com.lambda.downloader.fragments;

import com.crashlytics.android.Crashlytics;

class DownloadQueryRunnable implements Runnable {
    final DownloadManagerFragment fragment;
    DownloadQueryRunnable(DownloadManagerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try{
            fragment.queryDownloads();
        } catch (Exception e){
            Crashlytics.logException(e);
        }
    }
}

/*
 * Hands a finished list of download items to DownloadManagerFragment's adapter; queryDownloads
 * posts it with runOnUiThread so the adapter changes on the UI thread, and any failure is logged.
 */
package com.lambda.downloader.fragments;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

class AdapterUpdateRunnable implements Runnable {
    final DownloadManagerFragment fragment;
    final ArrayList items;
    AdapterUpdateRunnable(DownloadManagerFragment fragment, ArrayList items){
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        try{
            fragment.adapter.setItems(items);
        } catch (Exception e){
            Crashlytics.logException(e);
        }

    }
}

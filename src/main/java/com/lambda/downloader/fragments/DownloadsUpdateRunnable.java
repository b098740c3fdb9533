/*
 * Sets the given item list on VideoGridFragment's adapter when run.
 */
package com.lambda.downloader.fragments;

import java.util.ArrayList;

class DownloadsUpdateRunnable implements Runnable {
    final VideoGridFragment fragment;
    final ArrayList items;
    DownloadsUpdateRunnable(VideoGridFragment fragment, ArrayList items){
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        try{
            fragment.adapter.setItems(items);
        } catch (Exception e){
            // A failed update resets lastCount and lastId to -1; the exception itself is neither
            // logged nor rethrown.
            fragment.lastCount = -1;
            fragment.lastId = -1;
        }

    }
}

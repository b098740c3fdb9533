/*
 * Calls VideoGridFragment.refreshVideos on every change notification for the content it is
 * registered on; both onChange overloads behave alike and run on the handler passed in.
 */
package com.lambda.downloader.fragments;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class DownloadObserver extends ContentObserver {
    final VideoGridFragment fragment;
    DownloadObserver(VideoGridFragment fragment, Handler handler){
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        fragment.refreshVideos();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        fragment.refreshVideos();
    }

    @Override
    public boolean deliverSelfNotifications() {
        // True so changes made by this app itself also trigger a refresh.
        return true;
    }
}

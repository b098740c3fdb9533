/*
 * Cancel handler for a browser dialog; it clears touchBlocked so the page takes touches again
 * after a back press or outside tap.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final FacebookBrowserFragment fragment;

    DownloadCancelListener(FacebookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.touchBlocked = false;
    }
}

/*
 * Positive-free dismiss handler for a browser dialog: it lets the fragment take touches again,
 * cancels the dialog and records an action.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final FacebookBrowserFragment fragment;

    CancelDownloadListener(FacebookBrowserFragment facebookBrowserFragment) {
        fragment = facebookBrowserFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first so the page accepts touches again however the rest of the handler ends.
        fragment.touchBlocked = false;
        dialog.cancel();
        fragment.appHelper.recordAction(fragment.getActivity());
    }
}

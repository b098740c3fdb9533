/*
 * OK-button handler of the load-error dialog: dismisses it and reloads the page URL captured by
 * ErrorDialogRunnable in its WebView.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable parent;

    ReloadClickListener(ErrorDialogRunnable errorDialogRunnable) {
        parent = errorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.webView.loadUrl(parent.pageUrl);
    }
}

/*
 * Shows a load-error dialog for the browser fragment at most once per load; its OK button reloads
 * the failed page in the stored WebView through ReloadClickListener.
 */
package com.lambda.downloader.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.lambda.fb.downloader.R;

class ErrorDialogRunnable implements Runnable {
    final FacebookBrowserFragment.BrowserWebViewClient host;
    final String pageUrl;
    final WebView webView;

    ErrorDialogRunnable(FacebookBrowserFragment.BrowserWebViewClient host, String pageUrl, WebView webView) {
        this.host = host;
        this.pageUrl = pageUrl;
        this.webView = webView;
    }

    public void run() {
        // Any exception, for example from a fragment with no activity, is dropped and no dialog
        // appears.
        try {
            host.fragment.currentUrl = pageUrl;

            // Setting pageLoaded before showing makes later errors for the same load skip the
            // dialog; the URL above is saved either way.
            if (!host.fragment.pageLoaded) {
                host.fragment.pageLoaded = true;
                AlertDialog errorDialog = new AlertDialog.Builder(host.fragment.getActivity()).create();
                errorDialog.setTitle(host.fragment.getString(R.string.error_occurred));
                errorDialog.setMessage(host.fragment.getString(R.string.error_desc));
                errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, host.fragment.getString(R.string.confirm_ok), new ReloadClickListener(this));
                errorDialog.show();
            }
        } catch (Exception err) {
        }
    }
}

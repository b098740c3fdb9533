/*
 * Runnable that opens the browser fragment's download dialog for a captured URL, so the call can
 * be queued for later.
 */
package com.lambda.downloader.fragments;

class DownloadDialogRunnable implements Runnable {
    final FacebookBrowserFragment.BrowserWebViewClient host;
    final String url;

    DownloadDialogRunnable(FacebookBrowserFragment.BrowserWebViewClient host, String url) {
        this.host = host;
        this.url = url;

    }

    @Override
    public void run() {
        host.fragment.showDownloadDialog(url, true);
    }
}

/*
 * Opens the browser fragment's download dialog for the stored URL when run, exactly as
 * DownloadDialogRunnable does.
 */
package com.lambda.downloader.fragments;

class DownloadDialogRunnableCopy implements Runnable {
    final FacebookBrowserFragment.BrowserWebViewClient host;
    final String url;

    DownloadDialogRunnableCopy(FacebookBrowserFragment.BrowserWebViewClient host, String url) {
        this.host = host;
        this.url = url;
    }

    public void run() {
        host.fragment.showDownloadDialog(url, true);
    }
}

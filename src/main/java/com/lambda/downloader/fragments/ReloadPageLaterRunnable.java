package com.lambda.downloader.fragments;

/**
 * When run, it reopens the download dialog for url, always with the true flag.
 */
class ReloadPageLaterRunnable implements Runnable {
    final FacebookBrowserFragment.BrowserWebViewClient host;
    final String url;

    ReloadPageLaterRunnable(FacebookBrowserFragment.BrowserWebViewClient host, String url) {
        this.host = host;
        this.url = url;
    }

    public void run() {
        host.fragment.showDownloadDialog(url, true);
    }
}

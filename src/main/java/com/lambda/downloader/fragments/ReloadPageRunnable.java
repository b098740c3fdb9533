package com.lambda.downloader.fragments;

/**
 * When run, it reopens the download dialog for url, always with the true flag.
 */
class ReloadPageRunnable implements Runnable {
    final FacebookBrowserFragment.BrowserWebViewClient host;
    final String url;

    ReloadPageRunnable(FacebookBrowserFragment.BrowserWebViewClient host, String url) {
        this.host = host;
        this.url = url;

    }

    @Override
    public void run() {
        host.fragment.showDownloadDialog(url, true);
    }
}

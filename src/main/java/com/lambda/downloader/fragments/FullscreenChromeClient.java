package com.lambda.downloader.fragments;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;

/**
 * Shows WebView fullscreen video in fullscreenContainer and hides the normal layout until it ends.
 */
class FullscreenChromeClient extends WebChromeClient {
    final FacebookBrowserFragment.BrowserWebViewClient host;
    private View customView;

    FullscreenChromeClient(FacebookBrowserFragment.BrowserWebViewClient host) {
        this.host = host;
    }

    @Override
    @JavascriptInterface
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback cb) {
        // Only one custom view is shown at a time; a second request is refused at once through its
        // callback.
        if (this.customView != null) {
            cb.onCustomViewHidden();
            return;
        }
        host.fragment.fullscreenContainer.addView(view, host.fragment.layoutParams);
        this.customView = view;
        host.fragment.linearLayout.setVisibility(View.GONE);
        host.fragment.fullscreenContainer.setVisibility(View.VISIBLE);
        host.fragment.fullscreenContainer.bringToFront();
    }

    @Override
    public void onHideCustomView() {
        // Leaving fullscreen puts the normal layout back and frees the slot for the next request.
        host.fragment.fullscreenContainer.removeView(this.customView);
        this.customView = null;
        host.fragment.fullscreenContainer.setVisibility(View.GONE);
        host.fragment.linearLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Swallows touches on the browser WebView while the fragment's touchBlocked flag is set.
 */
package com.lambda.downloader.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class BrowserTouchListener implements View.OnTouchListener {
    final FacebookBrowserFragment fragment;
    BrowserTouchListener(FacebookBrowserFragment fragment){
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event before the WebView handles it.
        return fragment.touchBlocked;
    }
}

package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google+ +1 button, which no registry serves here (the service is gone). It
 * signs in nowhere: it only keeps the page it was set up for.
 */
public class PlusOneButton extends FrameLayout {
    String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}

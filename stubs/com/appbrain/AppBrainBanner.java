package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AppBrain ad banner, which no registry serves here. It shows no ad.
 */
public class AppBrainBanner extends View {

    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

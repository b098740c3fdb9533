package com.appbrain;

import android.app.Activity;

/**
 * Stand-in for the AppBrain SDK's start call (named as the app's code calls it), which no registry
 * serves here. It contacts no ad service.
 */
public class d_2 {

    public static void a(Activity activity) {
    }
}

package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the FinestWebView in-app browser, which no registry serves here. It hands the url
 * to the system as an ACTION_VIEW intent.
 */
public class FinestWebView {

    public static class Builder {
        final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void show(String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}

package com.lambda;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Both buttons of the consent dialog: yes or no is kept, and either answer ends the asking.
 */
class ConsentListener implements DialogInterface.OnClickListener {
    final SharedPreferences prefs;

    ConsentListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("personalized_ads", which == DialogInterface.BUTTON_POSITIVE).apply();
    }
}

/*
 * Handles the rate button. It opens the store page through AppRater.openStore, which also records
 * rateclicked with the shared editor, and then closes the prompt dialog.
 */
package com.lambda.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class RateClickListener implements View.OnClickListener
{
    final AppRater owner;
    final Activity activity;
    final SharedPreferences.Editor editor;
    final Dialog dialog;


    RateClickListener(AppRater owner, Activity activity, SharedPreferences.Editor editor, Dialog dialog)
    {
        this.owner = owner;
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        owner.openStore(activity, editor);
        dialog.dismiss();
    }
}

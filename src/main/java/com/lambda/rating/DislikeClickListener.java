package com.lambda.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * "Disliked it" button. It records dontshow, so no later prompts appear, and closes the dialog.
 */
class DislikeClickListener implements View.OnClickListener
{
    final AppRater owner;
    final SharedPreferences.Editor editor;
    final Activity activity;
    final Dialog dialog;


    DislikeClickListener(AppRater owner, SharedPreferences.Editor editor, Activity activity, Dialog dialog)
    {
        this.owner = owner;
        this.editor = editor;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (editor != null)
        {
            editor.putBoolean("dontshow", true);
            editor.apply();
        }
        dialog.dismiss();
    }
}

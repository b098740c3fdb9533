/*
 * Handles the remind-later button by storing the current time as date_reminder_pressed and then
 * dismissing the dialog. Later checks wait the configured number of days from that time.
 */
package com.lambda.rating;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class RemindLaterListener implements View.OnClickListener
{
    final AppRater owner;
    final SharedPreferences.Editor editor;
    final Dialog dialog;


    RemindLaterListener(AppRater owner, SharedPreferences.Editor editor, Dialog dialog)
    {
        this.owner = owner;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // With a null editor nothing is recorded, and the dialog just closes.
        if (editor != null)
        {
            editor.putLong("date_reminder_pressed", System.currentTimeMillis());
            editor.apply();
        }
        dialog.dismiss();
    }
}

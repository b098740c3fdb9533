/*
 * Forwards a click on its view to ExitDialog.cancelExit on the dialog passed at construction.
 */
package com.lambda.downloader.activities;

import android.view.View;

class ExitDialogCancelListener implements View.OnClickListener {
    final ExitDialog dialog;

    ExitDialogCancelListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancelExit();
    }
}

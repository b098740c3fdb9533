/*
 * Forwards a click on its view to ExitDialog.confirmExit on the dialog passed at construction.
 */
package com.lambda.downloader.activities;

import android.view.View;

class ExitDialogOkListener implements View.OnClickListener {
    final ExitDialog dialog;

    ExitDialogOkListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmExit();
    }
}

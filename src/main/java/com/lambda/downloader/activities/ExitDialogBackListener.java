/*
 * Forwards a click on its view to ExitDialog.dismissOnBack on the dialog it was built with.
 */
package com.lambda.downloader.activities;

import android.view.View;

class ExitDialogBackListener implements View.OnClickListener {
    final ExitDialog dialog;

    ExitDialogBackListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissOnBack();
    }
}

/*
 * Forwards a click on its view to ExitDialog.retry on the dialog it was constructed for.
 */
package com.lambda.downloader.activities;

import android.view.View;

class ExitDialogRetryListener implements View.OnClickListener {
    final ExitDialog dialog;

    ExitDialogRetryListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.retry();
    }
}

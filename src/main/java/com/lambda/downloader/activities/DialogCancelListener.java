/*
 * Handles the negative button of VideoPlayerActivity's download prompt; the click just dismisses
 * the dialog and leaves the player screen running.
 */
package com.lambda.downloader.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final VideoPlayerActivity activity;

    DialogCancelListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

package com.lambda.downloader.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final VideoPlayerActivity activity;

    DialogCancelListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // No only closes the dialog; the player stays open.
        dialogInterface.dismiss();
    }
}

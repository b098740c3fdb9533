/*
 * Closes the playback error alert, then finishes the VideoPlayerActivity reached through the
 * PlaybackErrorListener that built the alert, so an unplayable video ends the screen.
 */
package com.lambda.downloader.activities;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {
    final PlaybackErrorListener errorListener;

    ErrorDismissListener(PlaybackErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        errorListener.activity.finish();
    }
}

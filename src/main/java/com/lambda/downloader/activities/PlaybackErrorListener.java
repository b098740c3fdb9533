/*
 * Handles a media player error in VideoPlayerActivity by showing an alert with one OK button. That
 * button's ErrorDismissListener closes the alert and then the activity.
 */
package com.lambda.downloader.activities;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import com.lambda.fb.downloader.R;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerActivity activity;

    PlaybackErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.cannot_play_vid));
        builder.setPositiveButton(activity.getString(R.string.confirm_ok), new ErrorDismissListener(PlaybackErrorListener.this));
        builder.show();
        // Returning true tells the MediaPlayer the error was handled, so its completion listener
        // is not called as well.
        return true;
    }
}

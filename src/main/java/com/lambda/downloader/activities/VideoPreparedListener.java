/*
 * Starts playback in the FullscreenVideoLayout as soon as its media player reports the source
 * prepared, so the video plays without the user pressing play.
 */
package com.lambda.downloader.activities;

import android.media.MediaPlayer;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;
    final FullscreenVideoLayout layout;

    VideoPreparedListener(VideoPlayerActivity activity,
                          FullscreenVideoLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        layout.start();
    }
}

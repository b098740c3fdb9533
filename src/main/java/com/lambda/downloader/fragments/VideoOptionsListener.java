/*
 * Handles a choice from the grid's options dialog: it looks up the adapter item at the stored
 * position and, by index, plays, shares, asks to delete or dismisses. Any exception, such as a
 * stale position, is logged to Crashlytics.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.lambda.downloader.activities.VideoPlayerActivity;
import com.lambda.downloader.model.MediaItem;

class VideoOptionsListener implements DialogInterface.OnClickListener {
    final VideoGridFragment fragment;
    final int position;

    VideoOptionsListener(VideoGridFragment videoGridFragment, int position) {
        this.fragment = videoGridFragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try
        {
            MediaItem video = fragment.adapter.getMedia(position);

            String mediaType;
            if (video.getAbsolutePath().endsWith(".mp4")) {
                mediaType = "video/*";
            } else {
                mediaType = "image/*";
            }

            if (which == 0) {
                // Local mp4 files open in the in-app player with streamed=false; other files go to
                // any app handling ACTION_VIEW for images.
                if (video.getAbsolutePath().endsWith(".mp4")) {
                    Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", video.getAbsolutePath());
                    intent.putExtra("streamed", false);
                    fragment.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(video), mediaType);
                    fragment.startActivity(intent);
                }
            }

            if (which == 1) {
                Intent shareVideo = new Intent();
                shareVideo.setAction(Intent.ACTION_SEND);
                shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
                shareVideo.setType(mediaType);

                // The chooser asks for the target app on every share.
                fragment.startActivity(Intent.createChooser(shareVideo, "Send video via:"));
            }

            if (which == 2) {
                fragment.confirmDelete(video, position);
            }

            if (which == 3)
                dialog.dismiss();
        } catch (Exception error) {
            Crashlytics.logException(error);
        }
    }
}

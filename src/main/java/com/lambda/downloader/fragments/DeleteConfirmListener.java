/*
 * Yes-button handler of the delete confirmation dialog: it deletes the item's file, removes its
 * media-store row, drops it from the grid adapter and sets the empty text.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.lambda.downloader.model.MediaItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final VideoGridFragment fragment;
    final MediaItem video;
    final int position;

    DeleteConfirmListener(VideoGridFragment fragment, MediaItem video, int position) {
        this.fragment = fragment;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failed file delete is ignored, so the media-store row and the grid entry are still
        // removed.
        try {
            video.delete();
        } catch(Exception err) {}

        try {
            fragment.deleteVideoFile(video);

            fragment.adapter.removeItem(position);
            // The stored position must still match the adapter entry the dialog was opened for;
            // the empty text shows only once the last item is gone.
            if (fragment.adapter.getCount() > 0)
                fragment.emptyView.setVisibility(View.INVISIBLE);
            else
                fragment.emptyView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}

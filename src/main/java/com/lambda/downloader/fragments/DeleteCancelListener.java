/*
 * Negative-button handler of the delete confirmation dialog; it only cancels the dialog, leaving
 * the file and the grid untouched.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final VideoGridFragment fragment;

    DeleteCancelListener(VideoGridFragment videoGridFragment) {
        fragment = videoGridFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

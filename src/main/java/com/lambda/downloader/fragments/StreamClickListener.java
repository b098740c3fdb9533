/*
 * Stream-button handler that unblocks touches and opens VideoPlayerActivity on the remote URL
 * without saving a file.
 */
package com.lambda.downloader.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.lambda.downloader.activities.VideoPlayerActivity;

class StreamClickListener implements DialogInterface.OnClickListener {
    final FacebookBrowserFragment fragment;
    final String videoUrl;

    StreamClickListener(FacebookBrowserFragment fragment, String videoUrl) {
        this.fragment = fragment;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.touchBlocked = false;
        Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
        // streamed=true marks the URL as remote, unlike the local path VideoOptionsListener sends
        // with false.
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("streamed", true);
        fragment.startActivity(intent);
    }
}

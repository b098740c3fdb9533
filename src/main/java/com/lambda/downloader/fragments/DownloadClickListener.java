/*
 * Download-button handler: it queues the video URL with the system DownloadManager into a folder
 * named after the package on external storage, or runs FileDownloadTask when that fails. It then
 * shows a toast, records the action, and sometimes asks for a rating.
 */
package com.lambda.downloader.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lambda.Analytics;
import com.lambda.downloader.helper.FileDownloadTask;
import com.lambda.fb.downloader.R;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final FacebookBrowserFragment fragment;
    final String videoUrl;

    DownloadClickListener(FacebookBrowserFragment fragment, String videoUrl) {
        this.fragment = fragment;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.touchBlocked = false;
        // The current time in milliseconds gives names like 1500000000000.mp4; the fallback task
        // gets the same name.
        String fileName = System.currentTimeMillis() + ".mp4";

        //use the download manager, fall back to a manual download
        try {
            DownloadManager downloadManager = (DownloadManager) fragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
            request.setMimeType("video/mp4");
            //destination for video file
            request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + fragment.getActivity().getPackageName() + "/" + fileName));
            request.allowScanningByMediaScanner();
            downloadManager.enqueue(request);
            fragment.getActivity().sendBroadcast(new Intent("com.lambda.fb.downloader.DOWNLOAD_STARTED"));
        } catch (Exception e) {
            // Any failure above, such as a null download service or a bad URI, lands here, and the
            // file is fetched by FileDownloadTask instead.
            FileDownloadTask downloadTask = new FileDownloadTask(fragment.getActivity().getApplicationContext(), videoUrl, fileName);
            downloadTask.execute();
        }

        Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.download_started), Toast.LENGTH_SHORT).show();
        fragment.appHelper.recordAction(fragment.getActivity());
        Analytics.trackEvent();

        // Post-increment tests the old count, so counts 0, 3 and 6 prompt when the app is not
        // rated. When rated, the decrement undoes the increment, so the count stays on a multiple
        // of three.
        if (fragment.downloadCount++ % 3 == 0) {
            if (!fragment.appHelper.isRated()) {
                fragment.appHelper.showRatingPrompt(fragment.getActivity(), false);
            } else {
                fragment.downloadCount--;
            }
        }
    }
}

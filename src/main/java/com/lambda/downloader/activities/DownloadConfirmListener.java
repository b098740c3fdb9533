/*
 * Runs when the user confirms the download prompt in VideoPlayerActivity and saves the activity's
 * videoUrl as an MP4 in a folder named after the package on external storage. The system
 * DownloadManager is tried first. If building or enqueuing that request throws, an in-app
 * FileDownloadTask fetches the same URL to the same file name instead. On either path a toast is
 * shown and the player activity is closed.
 */
package com.lambda.downloader.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.lambda.downloader.helper.FileDownloadTask;
import com.lambda.downloader.model.DownloadItem;
import com.lambda.fb.downloader.R;

import java.io.File;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final VideoPlayerActivity activity;

    DownloadConfirmListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the same folder MainActivity creates on start, and the destination URI below
        // points into it.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
        if (!folder.exists())
            folder.mkdir();

        // A millisecond timestamp gives each download its own name, and both download paths share
        // that name.
        final String fileName = System.currentTimeMillis() + ".mp4";
        try {
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(activity.videoUrl));
            req.setMimeType("video/mp4");
            req.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName() + File.separator + fileName));
            req.allowScanningByMediaScanner();
            // Pairs the id returned by enqueue with the file name it will be written to.
            new DownloadItem(dm.enqueue(req), fileName);
            // This broadcast is sent only on the DownloadManager path; the in-app fallback does
            // not send it.
            activity.sendBroadcast(new Intent("com.lambda.fb.downloader.DOWNLOAD_STARTED"));
        } catch (Exception e) {
            // Fall back to downloading in-app when the system download manager is unavailable.
            new FileDownloadTask(activity.getApplicationContext(), activity.videoUrl, fileName).execute();
        }
        // Runs after both paths, so the toast appears as soon as the download has been handed off,
        // not when it completes.
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.download_started), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

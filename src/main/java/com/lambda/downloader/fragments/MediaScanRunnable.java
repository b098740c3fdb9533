/*
 * Background task that collects the paths of every file directly inside the package-named folder
 * on external storage and hands them to MediaScannerConnection. MediaScanListener then reacts to
 * each completed file.
 */
package com.lambda.downloader.fragments;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;

//scans for media files
class MediaScanRunnable implements Runnable {
    final VideoGridFragment fragment;

    MediaScanRunnable(VideoGridFragment videoGridFragment) {
        fragment = videoGridFragment;
    }

    public void run() {
        try {
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), fragment.getActivity().getPackageName());
            // The scan is skipped when the folder is missing or empty.
            if (sdcardDir.isDirectory() && sdcardDir.listFiles().length != 0) {
                ArrayList<String> paths = new ArrayList<String>();

                File[] childFiles = sdcardDir.listFiles();

                for (File file : childFiles) {
                    paths.add(file.getAbsolutePath());
                }

                // A null MIME type array lets the scanner pick types from the file extensions.
                MediaScannerConnection.scanFile(fragment.getActivity().getApplicationContext(), paths.toArray(new String[paths.size()]), null, new MediaScanListener(this));
            }
        } catch (Exception error) {
            Crashlytics.logException(error);
        }
    }
}

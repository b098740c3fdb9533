/*
 * Grid of the app's downloaded videos, built from MediaStore video rows whose path contains the
 * package name. onResume registers a content observer and calls refreshVideos, which runs a cheap
 * count and newest-id query and starts a background loadVideos thread only when those differ from
 * the last completed load. loadVideos builds items newest first, drops rows whose file is gone and
 * posts the list to the UI thread. Taps open a play, share or delete menu.
 */
package com.lambda.downloader.fragments;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.plus.PlusOneButton;
import com.lambda.AppHelper;
import com.lambda.downloader.activities.HelpActivity;
import com.lambda.downloader.adapters.MediaAdapter;
import com.lambda.downloader.model.MediaItem;
import com.lambda.fb.downloader.R;

import java.io.File;
import java.util.ArrayList;

public class VideoGridFragment extends Fragment {
    GridView grid;
    /**
     * DeleteConfirmListener and VideoOptionsListener read and remove its items by grid position.
     */
    MediaAdapter adapter;
    /**
     * Set when the main layout throws on inflation; the fallback has no +1 button, so
     * plusOneButton stays null.
     */
    boolean noPlusOne = false;
    SharedPreferences prefs;
    TextView emptyView;
    private ContentObserver observer;
    private PlusOneButton plusOneButton;
    /**
     * Most recent loader; interrupted when a newer load starts and on pause or stop.
     */
    private Thread loaderThread;
    //cache of video counts
    private volatile int cachedCount = -1;
    /**
     * Newest matching row id: -1 for no rows, -2 after a failed query. Volatile because the loader
     * thread reads it.
     */
    private volatile long cachedId = -1;
    //values of the last completed load
    volatile int lastCount = -2;
    /**
     * Both start at -2, so the first refresh loads unless queryVideoCount fails, since a failure
     * also writes -2 to both cached values and the pairs then match.
     */
    volatile long lastId = -2;

    /**
     * Falls back to the layout without the +1 button if inflation throws; the observer is made
     * here so onResume can register it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        try {
            view = inflater.inflate(R.layout.fragment_grid, container, false);
        } catch (Exception error) {
            view = inflater.inflate(R.layout.fragment_grid_no_ps, container, false);
            noPlusOne = true;
        }

        //create observer to watch for downloads
        ensureObserver();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.noVideosTextView);
        prefs = getActivity().getSharedPreferences("rating", Context.MODE_PRIVATE);
        grid = view.findViewById(R.id.videosGrid);
        grid.setOnItemClickListener(new GridItemClickListener(this));

        adapter = new MediaAdapter(getActivity().getApplicationContext(), new ArrayList<MediaItem>());
        grid.setAdapter(adapter);

        if (!noPlusOne)
            plusOneButton = view.findViewById(R.id.plus_one_button);
    }

    /**
     * The order is a contract with VideoOptionsListener, which maps indexes 0 to 3 to play, share,
     * delete and dismiss.
     */
    public void showItemOptions(int position) {
        String[] options = {
                getResources().getString(R.string.play_option),
                getResources().getString(R.string.share_option),
                getResources().getString(R.string.delete_option),
                getResources().getString(R.string.cancel_option)
        };

        AlertDialog.Builder optionsMenu = new AlertDialog.Builder(getActivity());
        optionsMenu.setItems(options, new VideoOptionsListener(this, position));
        optionsMenu.show();
    }


    /**
     * Registers the observer on the external video table including descendant URIs, then
     * refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (plusOneButton != null) {
            AppHelper.getInstance(getActivity().getApplicationContext()).attachPlusOne(plusOneButton);
        }

        if (observer == null) {
            ensureObserver();
        }

        getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        refreshVideos();
    }

    /**
     * An interrupted load records nothing, so the next refresh loads again; onStop repeats this
     * cleanup. Exceptions are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            getActivity().getContentResolver().unregisterContentObserver(observer);
            if (loaderThread != null)
                loaderThread.interrupt();
        } catch (Exception error) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            getActivity().getContentResolver().unregisterContentObserver(observer);
            if (loaderThread != null)
                loaderThread.interrupt();
        } catch (Exception error) {
        }
    }

    /**
     * Example: the last load saw 3 videos with newest id 42; after a download the query returns 4
     * and 57, so a new loader starts. If it still returns 3 and 42, only the empty text is set.
     */
    public void refreshVideos() {
        queryVideoCount();

        if (lastCount != cachedCount || lastId != cachedId) {
            try {
                // The old thread stops at its next interrupt check; until it returns it holds the
                // loadVideos lock, so the new thread waits.
                if (loaderThread != null)
                    loaderThread.interrupt();
            } catch (Exception err) {
            }

            loaderThread = new Thread(new LoadVideosRunnable(this));
            loaderThread.start();
        } else {
            try {
                if (emptyView != null) {
                    if (cachedCount > 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                    } else
                        emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception error) {
                Crashlytics.logException(error);
            }
        }
    }

    /**
     * Synchronized, so loads never overlap. The interrupt flag is checked before the query, on
     * each row and before posting; last values are written only after a full load posts, so
     * interrupted or failed loads are retried.
     */
    final synchronized void loadVideos() {
        // The values this load answers to; a refresh may change the cached ones meanwhile.
        int loadCount = cachedCount;
        long loadId = cachedId;
        // Rechecked because a load that held the lock may have finished with these values
        // meanwhile.
        if (lastCount != loadCount || lastId != loadId) {
            ArrayList<MediaItem> videos = new ArrayList<MediaItem>();

            String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };

            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor;

            if (!Thread.currentThread().isInterrupted()) {
                // Same filter and order as queryVideoCount: any _data path containing the package
                // name matches, newest first.
                cursor = getActivity().getContentResolver().query(videoUri, columns,"_data like ? ", new String[]{ "%" + getActivity().getPackageName() + "%" }, "date_added DESC");

                try {
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        getActivity().runOnUiThread(new HideEmptyRunnable(this));

                        cursor.moveToFirst();
                        int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                        do {
                            if (Thread.currentThread().isInterrupted())
                            {
                                cursor.close();
                                return;
                            }

                            // Title is the path after its last separator, e.g.
                            // /storage/app/123.mp4 gives 123.mp4.
                            String videoTitle = cursor.getString(dataColumn).substring(cursor.getString(dataColumn).lastIndexOf(File.separator)+1);
                            MediaItem video = new MediaItem(cursor.getInt(idColumn), videoTitle, cursor.getString(dataColumn));
                            if (video.exists()) {
                                videos.add(video);
                            } else {
                                // Rows whose file is gone are removed from the media store, which
                                // also lowers the count the next refresh compares.
                                deleteVideoFile(video);
                            }
                        }
                        while(cursor.moveToNext());
                    } else {
                        // With no rows or a null cursor the empty list is still posted below,
                        // clearing the grid.
                        getActivity().runOnUiThread(new ShowEmptyRunnable(this));
                    }
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                } catch (Exception error) {
                    // A failure mid-iteration discards the partial list and records nothing.
                    Crashlytics.logException(error);
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                    return;
                }
            } else {
                return;
            }

            if (!Thread.currentThread().isInterrupted()) {
                // Records the values read at the start, not the cache, which a refresh may have
                // changed meanwhile.
                getActivity().runOnUiThread(new DownloadsUpdateRunnable(this, videos));

                lastCount = loadCount;
                lastId = loadId;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * With an empty or null path the id is deleted from the images, video and files tables;
     * otherwise a .jpg name picks the images table and any other the video table.
     */
    void deleteVideoFile(MediaItem video) {
        try {
            if (video.getAbsolutePath() == null || video.getAbsolutePath().length() == 0) {
                getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video.getId()), null, null);
                getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()), null, null);
                getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), video.getId()), null, null);
                return;
            }
        } catch (Exception error) {
            Crashlytics.logException(error);
        }

        // Example: PHOTO.JPG lowercases to photo.jpg and hits the images table. Exceptions here
        // reach the caller; loadVideos and DeleteConfirmListener both catch them.
        if (video.getFileName().toLowerCase().endsWith(".jpg")) {
            getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video.getId()), null, null);
        } else {
            getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()), null, null);
        }
    }

    /**
     * Yes runs DeleteConfirmListener with the grid position, no only cancels; for a null video the
     * dialog is never shown.
     */
    public void confirmDelete(MediaItem video, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.delete_alert));

        DialogInterface.OnClickListener confirmListener = new DeleteConfirmListener(this, video, position);
        
        builder.setPositiveButton(getString(R.string.confirm_yes), confirmListener);
        builder.setNegativeButton(getString(R.string.confirm_no), new DeleteCancelListener(this));

        if (video != null)
            builder.show();
    }

    /**
     * First row is the newest. Results: count and newest id on success, 0 and -1 for no rows, -1
     * with the id unchanged for a null cursor, -2 and -2 on any exception.
     */
    private void queryVideoCount() {
        Cursor c = null;

        try
        {
            String[] projection = { MediaStore.Video.Media._ID };
            String selection = "_data like ? ";
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            c = getActivity().getContentResolver().query(videoUri, projection, selection, new String[] { "%" + getActivity().getPackageName() + "%" }, "date_added DESC");
            int result = -1;
            if (c != null) {
                result = c.getCount();
                c.moveToFirst();
                if (result > 0) {
                        cachedId = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));
                } else {
                        cachedId = -1;
                }

                c.close();
            }
            cachedCount = result;
        }
        catch (Exception e) {
            Crashlytics.logException(e);
            cachedCount = -2;
            cachedId = -2;
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.grid_menu, menu);
    }

    /**
     * Refresh reloads from the media store, then rescans the download folder on a background
     * thread.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            refreshVideos();
            scanStorage();
        }

        if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    private void scanStorage() {
        Thread scanner = new Thread(new MediaScanRunnable(this));
        scanner.start();
    }

    /**
     * new Handler() binds to the calling thread's looper, the UI thread in onCreateView and
     * onResume, so observer callbacks run there.
     */
    private void ensureObserver() {
        if (observer == null) {
            observer = new DownloadObserver(this, new Handler());
        }
    }
}

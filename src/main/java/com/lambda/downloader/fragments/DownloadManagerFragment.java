/*
 * Lists the system DownloadManager's paused, pending and running downloads whose local file path
 * contains the app's package name, plus rows with no path yet. The list is refreshed on resume,
 * from the refresh menu item and on each matching broadcast. Every refresh goes through
 * reloadDownloads, which interrupts the previous query thread and starts a new one running
 * DownloadQueryRunnable. That thread calls the synchronized queryDownloads, which reads the cursor
 * off the UI thread and posts the result back through AdapterUpdateRunnable. The receiver is
 * registered in onResume and unregistered in onPause and again in onStop.
 */
package com.lambda.downloader.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.plus.PlusOneButton;
import com.lambda.AppHelper;
import com.lambda.downloader.activities.HelpActivity;
import com.lambda.downloader.adapters.DownloadsAdapter;
import com.lambda.downloader.model.DownloadItem;
import com.lambda.fb.downloader.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadManagerFragment extends Fragment {
    /**
     * Package-private so AdapterUpdateRunnable can reach it; a fresh, empty adapter is created on
     * each onViewCreated.
     */
    DownloadsAdapter adapter;
    /**
     * Latest query thread; it is interrupted on each reload and on pause or stop, so a stale query
     * stops before posting results.
     */
    private Thread queryThread;
    /**
     * Custom broadcast action heard alongside ACTION_DOWNLOAD_COMPLETE; it is the same string
     * FacebookBrowserFragment declares, and a sender must use it exactly.
     */
    private final String downloadStartedAction = "com.lambda.fb.downloader.DOWNLOAD_STARTED";
    private boolean noPlayServices = false;
    private PlusOneButton plusOneButton;
    private DownloadReceiver receiver = new DownloadReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // If inflating the main layout throws, the alternative layout is used and noPlayServices
        // is set, which leaves plusOneButton null so onResume skips attaching it.
        try{
            rootView = inflater.inflate(R.layout.fragment_download_manager, container, false);
        } catch (Exception e) {
            rootView = inflater.inflate(R.layout.fragment_download_manager_no_ps, container, false);
            noPlayServices = true;
        }
        if(!noPlayServices)
            plusOneButton = rootView.findViewById(R.id.plus_one_button1);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView downloadsListView = view.findViewById(R.id.current_downloads_listView);
        // Starts empty; AdapterUpdateRunnable fills it once the first query finishes.
        adapter = new DownloadsAdapter(new ArrayList<DownloadItem>(), getActivity());
        downloadsListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(plusOneButton!=null){
            AppHelper.getInstance(getActivity().getApplicationContext()).attachPlusOne(plusOneButton);
        }
        // The reload starts before the receiver is registered; a broadcast arriving afterwards
        // just starts another reload, which interrupts this one.
        reloadDownloads();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(downloadStartedAction);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStop follows onPause, so the second unregister usually finds the receiver already
        // gone; the exception that raises is swallowed here along with any other.
        try{
            getActivity().unregisterReceiver(receiver);
            if(queryThread != null)
                queryThread.interrupt();
        } catch (Exception e){}
    }

    @Override
    public void onStop() {
        super.onStop();
        try{
            getActivity().unregisterReceiver(receiver);
            if(queryThread != null)
                queryThread.interrupt();
        } catch (Exception e){}
    }

    public void reloadDownloads(){
        // Interrupting only sets a flag that queryDownloads checks per row. Because queryDownloads
        // is synchronized on the fragment, the new thread waits until the old one returns.
        if(queryThread != null)
            queryThread.interrupt();
        queryThread = new Thread(new DownloadQueryRunnable(this));
        queryThread.start();
    }

    final synchronized void queryDownloads(){
        ArrayList<DownloadItem> downloads = new ArrayList<>();
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // The status constants are bit flags, so OR-ing them matches a download in any of the
        // three states.
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor cursor = null;
        try{
            cursor = downloadManager.query(query);
            if (cursor != null){
                if(cursor.moveToFirst()){
                    int idIndex = cursor.getColumnIndex("");
                    int pathIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    do{
                        // An interrupted query closes the cursor and returns without posting, so
                        // it cannot overwrite a newer query's list.
                        if(Thread.currentThread().isInterrupted()){
                            cursor.close();
                            return;
                        }
                        long downloadId = cursor.getLong(idIndex);
                        String path = cursor.getString(pathIndex);
                        if(path != null){
                            if(path.toLowerCase().contains(getActivity().getPackageName())){
                                // Keeps the text after the last separator, so a path ending in
                                // /video.mp4 yields video.mp4; with no separator, lastIndexOf
                                // gives -1 and the whole path is kept.
                                String filename = path.substring(path.lastIndexOf(File.separator)+1);
                                downloads.add(new DownloadItem(downloadId, filename));
                            }
                        } else {
                            // A row without a local filename is still listed, under a placeholder
                            // name.
                            downloads.add(new DownloadItem(downloadId, "Unknown file"));
                        }
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
            // A query interrupted after its last row still posts nothing.
            if(!Thread.currentThread().isInterrupted())
                getActivity().runOnUiThread(new AdapterUpdateRunnable(this, downloads));
        } catch (Exception e){
            // On failure the cursor is closed if still open and nothing is posted, so the list
            // keeps its previous contents.
            if((cursor != null) && (!cursor.isClosed()))
                cursor.close();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.download_manager_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items are checked independently and the call always falls through to the superclass
        // result.
        if(item.getItemId() == R.id.action_refresh){
            reloadDownloads();
        }
        if(item.getItemId() == R.id.action_help){
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    /**
     * Any broadcast matching the filter from onResume, whichever action it carries, triggers a
     * full reload.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDownloads();
        }
    }
}

/*
 * Handles a tap on a download row's cancel button. It drops the row's item from the adapter's
 * list, removes that download from the system DownloadManager by id, and redraws the list.
 */
package com.lambda.downloader.adapters;

import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.lambda.Analytics;
import com.lambda.downloader.model.DownloadItem;

class CancelDownloadListener implements View.OnClickListener
{
    final DownloadsAdapter owner;
    final int position;
    final DownloadItem item;


    CancelDownloadListener(DownloadsAdapter owner,int position, DownloadItem item)
    {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }


    @Override
    public void onClick(View v)
    {
        // If either removal throws, the list is still redrawn so the rows match whatever was
        // already removed, and the exception is logged.
        try
        {
            owner.items.remove(position);
            owner.downloadManager.remove(item.getId());
            owner.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            owner.notifyDataSetChanged();
            Crashlytics.logException(e);
        }
        Analytics.onUserAction();
    }
}

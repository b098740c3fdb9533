/*
 * Backs the list of downloads, where each row shows a DownloadItem's name and a cancel button. The
 * button's CancelDownloadListener edits this adapter's list and DownloadManager directly through
 * the package-visible fields.
 */
package com.lambda.downloader.adapters;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lambda.downloader.model.DownloadItem;
import com.lambda.fb.downloader.R;

import java.util.ArrayList;

public class DownloadsAdapter extends BaseAdapter
{
    DownloadManager downloadManager;

    /**
     * Holds DownloadItem objects. The list is kept by reference, not copied, and
     * CancelDownloadListener removes from it in place.
     */
    ArrayList items;
    LayoutInflater inflater;


    public DownloadsAdapter(ArrayList items, Activity activity)
    {
        this.items = items;
        inflater = LayoutInflater.from(activity);
        downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }


    @Override
    public int getCount()
    {
        return items.size();
    }


    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // Row ids are the item ids, the same values that cancelling passes to
        // DownloadManager.remove.
        return ((DownloadItem) items.get(position)).getId();
    }


    public void setItems(ArrayList items)
    {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // A recycled row is reused as is, and only the name and the cancel listener are rebound
        // below.
        if(v == null)
            v = inflater.inflate(R.layout.downloads_listview_item, parent, false);

        DownloadItem item =  (DownloadItem)getItem(position);
        TextView tv = v.findViewById(R.id.video_name_textView);

        tv.setText(item.getName());

        // Each bind creates a new listener with the current position, so a recycled button never
        // points at the row it showed before.
        v.findViewById(R.id.cancel_download_imagebutton).setOnClickListener(new CancelDownloadListener(this, position, item));

        return v;
    }
}

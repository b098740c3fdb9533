/*
 * Lists saved media files, each row showing a name and a small thumbnail. getView returns a
 * recycled row untouched when its tag already holds the same media id. Otherwise it records the
 * new id, recycles the old thumbnail bitmap and loads a micro thumbnail from MediaStore. Names
 * ending in .mp4 are looked up as videos and all others as images. setItems and removeItem change
 * the backing list and trigger a redraw.
 */
package com.lambda.downloader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lambda.downloader.model.MediaItem;
import com.lambda.fb.downloader.R;

import java.util.ArrayList;

public final class MediaAdapter extends BaseAdapter
{
    private final Context context;
    private ArrayList items;
    private final LayoutInflater inflater;
    

    public MediaAdapter(Context context, ArrayList items)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList items)
    {
        this.items = items;
        notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    
    /**
     * Removes in place from the list that was handed in, so whoever else holds that list sees it
     * shrink too.
     */
    public void removeItem(int position)
    {
        items.remove(position);
        notifyDataSetChanged();
    }
    
    
    /**
     * Get Media at position
     **/
    @Override
    public Object getItem(int position)
    {
        return getMedia(position);
    }
    
    
    public MediaItem getMedia(int position)
    {
        return (MediaItem )items.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        // Row ids come from MediaItem ids, the same ids used in getView to look up MediaStore
        // thumbnails.
        return ((MediaItem)items.get(position)).getId();
    }


    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        MediaItem item = getMedia(position);

        // A freshly inflated row gets no tag, so the first time it is recycled it is always
        // rebound.
        if (v == null)
        {
            v = inflater.inflate(R.layout.listitem, parent, false);
        }
        else
        {
            // A recycled row already showing this media id is returned without reloading its
            // thumbnail, for example when the list redraws in the same order.
            if (v.getTag() != null && ((Long) v.getTag()).longValue() == item.getId())
                return v;
            else
                v.setTag(Long.valueOf(item.getId()));
        }

        TextView textView = v.findViewById(R.id.media_display_name);
        ImageView imageView = v.findViewById(R.id.media_thumbnail);

        try
        {
            // The old bitmap is recycled before the row loads a new one. If that throws, the image
            // is still cleared.
            Drawable drawable = imageView.getDrawable();
            if (drawable != null)
            {
                if (drawable instanceof BitmapDrawable)
                {
                    Bitmap bitmap= ((BitmapDrawable)drawable).getBitmap();
                    if(bitmap != null)
                        bitmap.recycle();

                }
            }

            imageView.setImageBitmap(null);
        }
        catch (Exception e)
        {
            imageView.setImageBitmap(null);
        }

        String name = item.getDisplayName();
        textView.setText(name);

        long id = item.getId();
        try
        {
            // The check ignores case, so clip.MP4 counts as a video. Every other extension is
            // looked up as an image.
            if (name.toLowerCase().endsWith(".mp4"))
            {
                Bitmap videoBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                if(videoBitmap == null)
                {
                    // When MediaStore has no cached video thumbnail, one is built from the file at
                    // the item's path.
                    videoBitmap = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                }
                imageView.setImageBitmap(videoBitmap);
            }
            else
                imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
        }
        catch (Exception e)
        {
            // Thumbnail failures are only logged, and the row keeps its name with an empty image.
            Crashlytics.logException(e);
        }

        return v;
    }
}

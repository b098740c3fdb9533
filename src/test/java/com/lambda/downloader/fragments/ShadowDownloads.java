/*
 * Replaces Robolectric's DownloadManager shadow for DownloadManagerTest, keeping destinations and
 * removals in static fields that the test clears before each run. enqueue records each id's
 * destination path, remove logs the ids before passing them on, and query wraps the result so the
 * local file name column is read from that record.
 */
package com.lambda.downloader.fragments;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's DownloadManager, which answers every local file name with a fixed text, made to
 * answer with the request's destination as a device does; it also records the removed ids.
 */
@Implements(DownloadManager.class)
public class ShadowDownloads extends ShadowDownloadManager {
    static final Map<Long, String> files = new HashMap<>();
    static final List<Long> removed = new ArrayList<>();

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        // The path is taken from the request's shadow and keyed by the id that super assigned.
        files.put(id, ((ShadowRequest) Shadow.extract(request)).getDestination().getPath());
        return id;
    }

    @Implementation
    @Override
    protected int remove(long... ids) {
        // Ids are logged even if super then removes nothing.
        for (long id : ids)
            removed.add(id);
        return super.remove(ids);
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public String getString(int column) {
                // Only the local file name column is answered from files; an id never enqueued
                // through this shadow gives null.
                if (column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                    return files.get(getLong(getColumnIndex(DownloadManager.COLUMN_ID)));
                return super.getString(column);
            }
        };
    }
}

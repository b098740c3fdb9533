/*
 * Backs the tests' MediaStore with an in-memory SQLite table holding only _id, _data and
 * date_added. query answers only the external video URI; insert ignores its URI and always adds to
 * the table; delete accepts only a URI below that one and removes the row whose id is its last
 * segment. insert and delete both notify observers of the video URI, which lets a listening screen
 * reload.
 */
package com.lambda.downloader.fragments;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The system's MediaStore for the tests: its external video table in SQLite, under the "media"
 * authority, telling observers of each change as MediaStore does.
 */
public class MediaStoreProvider extends ContentProvider {
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any other URI gets a null cursor, not an empty one.
        return uri.equals(VIDEOS) ? db.query("video", projection, selection, args, null, null, sortOrder) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("video", null, values);
        getContext().getContentResolver().notifyChange(VIDEOS, null);
        return ContentUris.withAppendedId(VIDEOS, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!uri.toString().startsWith(VIDEOS + "/"))
            return 0;
        int deleted = db.delete("video", "_id = ?", new String[]{uri.getLastPathSegment()});
        // Observers are told even when no row matched and deleted is 0.
        getContext().getContentResolver().notifyChange(VIDEOS, null);
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

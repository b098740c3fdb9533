package com.lambda.downloader.model;

import java.io.File;

/**
 * A saved video: its file, with its MediaStore id and its title (the file name).
 */
public class MediaItem extends File {
    private final long id;
    private final String title;

    public MediaItem(long id, String title, String path) {
        super(path);
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return title;
    }

    public String getFileName() {
        return title;
    }
}

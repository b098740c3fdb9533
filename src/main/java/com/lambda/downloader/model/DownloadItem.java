package com.lambda.downloader.model;

/**
 * A download of the system DownloadManager: its id and its file name.
 */
public class DownloadItem {
    private final long id;
    private final String name;

    public DownloadItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

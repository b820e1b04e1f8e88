package com.talmelin.core.events.download;

/** Any step of a download (start, progress, pause, resume, end, cancel); id is the book id. */
public abstract class DownloadEvent {
    private final String downloadId;

    protected DownloadEvent(String id) {
        this.downloadId = id;
    }

    public String getId() {
        return downloadId;
    }
}

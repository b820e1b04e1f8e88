package com.talmelin.core.events.download;

/** Any step of a download (start, progress, pause, resume, end, cancel); id is the book id. */
public abstract class DownloadEvent {
    public final String id;

    protected DownloadEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

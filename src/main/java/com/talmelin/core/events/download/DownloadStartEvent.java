package com.talmelin.core.events.download;

/** A book download was queued; id is the book id. */
public class DownloadStartEvent {
    public final String id;

    public DownloadStartEvent(String id) {
        this.id = id;
    }
}

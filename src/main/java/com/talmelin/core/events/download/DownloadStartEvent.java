package com.talmelin.core.events.download;

/** A book download was queued; id is the book id. */
public class DownloadStartEvent extends DownloadEvent {
    public final String id;

    public DownloadStartEvent(String id) {
        super(id);
        this.id = id;
    }
}

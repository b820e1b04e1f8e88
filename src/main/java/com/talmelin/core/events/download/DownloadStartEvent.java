package com.talmelin.core.events.download;

/** A book download was queued; id is the book id. */
public class DownloadStartEvent extends DownloadEvent {
    public DownloadStartEvent(String id) {
        super(id);
    }
}

package com.talmelin.core.events.download;

/** Download progress of a book, in percent. */
public class DownloadProgressEvent extends DownloadEvent {
    public final int progress;

    public DownloadProgressEvent(String id, int progress) {
        super(id);
        this.progress = progress;
    }
}

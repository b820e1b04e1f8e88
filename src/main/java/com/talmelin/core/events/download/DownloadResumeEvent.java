package com.talmelin.core.events.download;

/** A book download was resumed. */
public class DownloadResumeEvent extends DownloadEvent {
    public final String id;

    public DownloadResumeEvent(String id) {
        super(id);
        this.id = id;
    }
}

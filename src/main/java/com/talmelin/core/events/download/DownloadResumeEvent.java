package com.talmelin.core.events.download;

/** A book download was resumed. */
public class DownloadResumeEvent {
    public final String id;

    public DownloadResumeEvent(String id) {
        this.id = id;
    }
}

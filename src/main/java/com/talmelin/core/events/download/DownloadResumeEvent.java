package com.talmelin.core.events.download;

/** A book download was resumed. */
public class DownloadResumeEvent extends DownloadEvent {
    public DownloadResumeEvent(String id) {
        super(id);
    }
}

package com.talmelin.core.events.download;

/** A book download was paused. */
public class DownloadPauseEvent {
    public final String id;

    public DownloadPauseEvent(String id) {
        this.id = id;
    }
}

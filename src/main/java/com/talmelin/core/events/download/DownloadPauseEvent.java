package com.talmelin.core.events.download;

/** A book download was paused. */
public class DownloadPauseEvent extends DownloadEvent {
    public DownloadPauseEvent(String id) {
        super(id);
    }
}

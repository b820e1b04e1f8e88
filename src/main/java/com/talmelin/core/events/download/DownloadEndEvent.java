package com.talmelin.core.events.download;

/** A book package is downloaded; path is the zip to install. */
public class DownloadEndEvent extends DownloadEvent {
    public final String path;

    public DownloadEndEvent(String id, String path) {
        super(id);
        this.path = path;
    }
}

package com.talmelin.core.events.download;

/** A book package is downloaded; path is the zip to install. */
public class DownloadEndEvent {
    public final String id;
    public final String path;

    public DownloadEndEvent(String id, String path) {
        this.id = id;
        this.path = path;
    }
}

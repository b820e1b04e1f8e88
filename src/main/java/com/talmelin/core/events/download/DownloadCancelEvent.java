package com.talmelin.core.events.download;

/** A book download stopped before its end, cancelled by the user or failed. */
public class DownloadCancelEvent {
    public enum CancelReason {
        CANCELED,
        FAILED
    }

    public final String id;
    public final CancelReason reason;

    public DownloadCancelEvent(String id, CancelReason reason) {
        this.id = id;
        this.reason = reason;
    }
}

package com.talmelin.core.events.download;

/** A book download stopped before its end, cancelled by the user or failed. */
public class DownloadCancelEvent extends DownloadEvent {
    public enum CancelReason {
        CANCELED,
        FAILED
    }

    public final CancelReason reason;

    public DownloadCancelEvent(String id, CancelReason reason) {
        super(id);
        this.reason = reason;
    }
}

package com.talmelin.core.events.inapp;

/** Result of restoring purchases: 0 restored, 1 nothing to restore. */
public class RestorePurchaseEvent {
    private final int status;

    public RestorePurchaseEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

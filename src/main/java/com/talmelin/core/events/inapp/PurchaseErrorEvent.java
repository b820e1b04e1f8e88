package com.talmelin.core.events.inapp;

/** A purchase failed: the store could not be reached, or it refused the purchase. */
public class PurchaseErrorEvent {
    public enum Reason {
        Connectivity, Invalid
    }

    private final Reason reason;

    public PurchaseErrorEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}

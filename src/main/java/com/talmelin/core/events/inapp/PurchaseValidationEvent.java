package com.talmelin.core.events.inapp;

/** The validation of a purchase began or ended. */
public class PurchaseValidationEvent {
    public enum State {
        Begin, End
    }

    private final State state;

    public PurchaseValidationEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}

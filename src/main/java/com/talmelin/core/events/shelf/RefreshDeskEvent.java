package com.talmelin.core.events.shelf;

/** A desk reload: asked (Started), running (InProgress) or over (Ended). */
public class RefreshDeskEvent {

    public enum State {
        Started, InProgress, Ended
    }

    private final State state;

    public RefreshDeskEvent(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}

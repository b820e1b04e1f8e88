package com.talmelin.core.events;

/** Touch state of a scrollable table in a page ("start", "end"). */
public class TouchTableEvent {
    private final String event;

    public TouchTableEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}

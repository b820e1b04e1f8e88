package com.talmelin.core.events.content;

/** An installed book was removed from the device. */
public class BookDeleteEvent {
    public final String id;

    public BookDeleteEvent(String id) {
        this.id = id;
    }
}

package com.talmelin.core.events.content;

/** Something about a book changed (download state, installation...). */
public class BookChangeEvent {
    public final String id;

    public BookChangeEvent(String id) {
        this.id = id;
    }
}

package com.talmelin.core.events.inapp;

/** The store validated the purchase of a book (project id). */
public class BookBoughtEvent {
    private final String id;

    public BookBoughtEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

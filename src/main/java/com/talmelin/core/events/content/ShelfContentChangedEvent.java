package com.talmelin.core.events.content;

/** The shelf content changed (books read, added or removed). */
public class ShelfContentChangedEvent {
}

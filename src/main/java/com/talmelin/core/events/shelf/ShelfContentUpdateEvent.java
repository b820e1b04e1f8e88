package com.talmelin.core.events.shelf;

/** The shelf's search text or filters changed; shelf lists are filtered again. */
public class ShelfContentUpdateEvent {
}

package com.talmelin.core.events.shelf;

/** The store's search text or filters changed; store lists are filtered again. */
public class StoreContentUpdateEvent {
}

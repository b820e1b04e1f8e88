package com.talmelin.core.events.shelf;

/** The store's contents were loaded again. */
public class StoreContentChangedEvent {
}

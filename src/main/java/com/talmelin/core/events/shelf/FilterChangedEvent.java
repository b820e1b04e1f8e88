package com.talmelin.core.events.shelf;

/** The shelf or store filters changed. */
public class FilterChangedEvent {
}

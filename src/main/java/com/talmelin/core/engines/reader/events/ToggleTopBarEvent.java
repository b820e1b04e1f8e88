package com.talmelin.core.engines.reader.events;

/** A tap in a page asks to show or hide the top bar. */
public class ToggleTopBarEvent {
}

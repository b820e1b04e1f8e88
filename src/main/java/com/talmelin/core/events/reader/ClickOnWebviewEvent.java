package com.talmelin.core.events.reader;

/** A tap on a reader page. */
public class ClickOnWebviewEvent {
}

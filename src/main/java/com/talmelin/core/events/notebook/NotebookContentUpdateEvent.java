package com.talmelin.core.events.notebook;

/** The user's annotations changed: the desk notebook lists them again. */
public class NotebookContentUpdateEvent {
}

package com.talmelin.core.events.app;

/** The application language changed. */
public class LanguageChangedEvent {
}

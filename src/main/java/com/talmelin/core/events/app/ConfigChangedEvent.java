package com.talmelin.core.events.app;

/** The app configuration was replaced. */
public class ConfigChangedEvent {
}

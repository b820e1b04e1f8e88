package com.talmelin.core.events.app;

/** The screen went on (app in the foreground) or off. */
public class ScreenEvent {
    private final boolean on;

    public ScreenEvent(boolean on) {
        this.on = on;
    }

    public boolean hasScreenOn() {
        return on;
    }
}

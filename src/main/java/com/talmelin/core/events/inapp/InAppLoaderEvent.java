package com.talmelin.core.events.inapp;

/** Shows or hides the desk's purchase loader. */
public class InAppLoaderEvent {
    private final boolean visible;

    public InAppLoaderEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}

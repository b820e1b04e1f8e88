package com.talmelin.core.engines.reader.events;

/** Alternative texts on media switched on or off in the accessibility settings. */
public class AltMediaChangeEvent {
    private final boolean altMediaEnabled;

    public AltMediaChangeEvent(boolean altMediaEnabled) {
        this.altMediaEnabled = altMediaEnabled;
    }

    public boolean isAltMediaEnabled() {
        return altMediaEnabled;
    }
}

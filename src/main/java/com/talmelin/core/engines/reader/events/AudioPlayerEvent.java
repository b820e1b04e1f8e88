package com.talmelin.core.engines.reader.events;

/** A page's audio player was shown or hidden (id of the player). */
public class AudioPlayerEvent {
    private final String id;
    private final boolean shown;

    public AudioPlayerEvent(String id, boolean shown) {
        this.id = id;
        this.shown = shown;
    }

    public String getId() {
        return id;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isHidden() {
        return !shown;
    }
}

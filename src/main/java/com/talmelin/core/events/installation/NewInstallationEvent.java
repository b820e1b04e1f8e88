package com.talmelin.core.events.installation;

/** A book installation started (source: where it comes from, "" for a bundled book). */
public class NewInstallationEvent {
    private final String id;
    private final String source;

    public NewInstallationEvent(String id, String source) {
        this.id = id;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }
}

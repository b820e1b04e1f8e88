package com.talmelin.core.events.installation;

/** A downloaded book is installed and ready to open. */
public class InstallationEndEvent {
    public final String id;

    public InstallationEndEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

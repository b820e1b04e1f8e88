package com.talmelin.core.events.installation;

/** Installation of a downloaded book began. */
public class InstallationStartEvent {
    public final String id;

    public InstallationStartEvent(String id) {
        this.id = id;
    }
}

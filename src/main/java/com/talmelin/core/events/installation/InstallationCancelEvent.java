package com.talmelin.core.events.installation;

/** Installation of a book was cancelled or failed. */
public class InstallationCancelEvent {
    public final String id;

    public InstallationCancelEvent(String id) {
        this.id = id;
    }
}

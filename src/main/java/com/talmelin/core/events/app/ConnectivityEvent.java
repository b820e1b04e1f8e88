package com.talmelin.core.events.app;

/** The network came up or went down. */
public class ConnectivityEvent {
    private final boolean isConnected;

    public ConnectivityEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}

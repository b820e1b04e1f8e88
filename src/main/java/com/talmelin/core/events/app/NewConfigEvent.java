package com.talmelin.core.events.app;

/** Carries a new app configuration (config.json content) pushed at runtime. */
public class NewConfigEvent {
    private final String config;

    public NewConfigEvent(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }
}

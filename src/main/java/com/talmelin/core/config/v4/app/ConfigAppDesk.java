package com.talmelin.core.config.v4.app;

/** Configuration of the desk screen. */
public class ConfigAppDesk extends ConfigAppViewBase {
    public ConfigAppDesk() {
        super();
    }
}

package com.talmelin.core.config.v4.app;

/** Configuration of the contentDetails screen. */
public class ConfigAppContentDetails extends ConfigAppViewBase {
    public ConfigAppContentDetails() {
        super();
    }
}

package com.talmelin.core.config.v4.app;

/** Configuration of the assignments screen. */
public class ConfigAppAssignments extends ConfigAppViewBase {
    public ConfigAppTopBar topbar = new ConfigAppTopBar();

    public ConfigAppAssignments() {
        super();
    }
}

package com.talmelin.core.config.v4.app;

/** Configuration of the stats screen. */
public class ConfigAppStats extends ConfigAppViewBase {
    public ConfigAppTopBar topbar = new ConfigAppTopBar();

    public ConfigAppStats() {
        super();
    }
}

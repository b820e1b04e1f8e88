package com.talmelin.core.config.v4.app;

/** Configuration of the filters screen. */
public class ConfigAppFilters extends ConfigAppViewBase {
    public ConfigAppFilters() {
        super();
    }
}

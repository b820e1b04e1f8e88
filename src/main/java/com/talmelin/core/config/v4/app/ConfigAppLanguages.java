package com.talmelin.core.config.v4.app;

/** Configuration of the languages screen. */
public class ConfigAppLanguages extends ConfigAppViewBase {
    public ConfigAppLanguages() {
        super();
    }
}

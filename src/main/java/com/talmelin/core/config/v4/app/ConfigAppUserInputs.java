package com.talmelin.core.config.v4.app;

/** Configuration of the userInputs screen. */
public class ConfigAppUserInputs extends ConfigAppViewBase {
    public ConfigAppUserInputs() {
        super();
    }
}

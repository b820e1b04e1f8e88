package com.talmelin.core.config.v4.app;

/** Configuration of the register screen. */
public class ConfigAppRegister extends ConfigAppViewBase {
    public ConfigAppRegister() {
        super();
    }
}

package com.talmelin.core.config.v4.app;

/** Configuration of the login screen. */
public class ConfigAppLogin extends ConfigAppViewBase {
    public ConfigAppLogin() {
        super();
    }
}

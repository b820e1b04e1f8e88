package com.talmelin.core.config.v4.app;

/** Configuration of the userProfile screen. */
public class ConfigAppUserProfile extends ConfigAppViewBase {
    public ConfigAppUserProfile() {
        super();
    }
}

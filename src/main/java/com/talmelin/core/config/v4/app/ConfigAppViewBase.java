package com.talmelin.core.config.v4.app;

/** A screen of the app: whether it is in the workflow and which variant ("current") is shown. */
public class ConfigAppViewBase {
    public boolean enabled = true;
    public String current = "generic";

    public ConfigAppViewBase() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}

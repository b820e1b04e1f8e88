package com.talmelin.core.config.v4.app;

/** Configuration of the workspace screen. */
public class ConfigAppWorkspace extends ConfigAppViewBase {
    public ConfigAppWorkspace() {
        super();
    }
}

package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;

/** Configuration of the desk screen. */
public class ConfigAppDesk extends ConfigAppViewBase {
    /** Assignment reports shown from the desk and the reader. */
    public ConfigValueBoolean report = new ConfigValueBoolean("report", false);

    public ConfigAppDesk() {
        super();
    }
}

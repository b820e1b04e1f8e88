package com.talmelin.core.config.v4.app;

/** Configuration of the passwordRecovery screen. */
public class ConfigAppPasswordRecovery extends ConfigAppViewBase {
    public ConfigAppPasswordRecovery() {
        super();
    }
}

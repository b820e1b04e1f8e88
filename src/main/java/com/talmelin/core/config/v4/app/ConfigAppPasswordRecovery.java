package com.talmelin.core.config.v4.app;

/** Configuration of the passwordRecovery screen. */
public class ConfigAppPasswordRecovery extends ConfigAppViewBase {
    /** Address of an external password-recovery page, shown in place of the screen. */
    public String external;

    public ConfigAppPasswordRecovery() {
        super();
    }
}

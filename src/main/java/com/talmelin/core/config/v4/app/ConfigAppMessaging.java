package com.talmelin.core.config.v4.app;

/** Configuration of the messaging screen. */
public class ConfigAppMessaging extends ConfigAppViewBase {
    public ConfigAppMessaging() {
        super();
    }
}

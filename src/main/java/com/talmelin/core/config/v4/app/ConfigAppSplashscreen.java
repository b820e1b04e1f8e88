package com.talmelin.core.config.v4.app;

/** Configuration of the splashscreen screen. */
public class ConfigAppSplashscreen extends ConfigAppViewBase {
    public ConfigAppSplashscreen() {
        super();
    }
}

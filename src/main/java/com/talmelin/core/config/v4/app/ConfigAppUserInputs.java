package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueColor;

/** Configuration of the userInputs screen. */
public class ConfigAppUserInputs extends ConfigAppViewBase {

    /** The "generic" screen: top bar colour and the tab text colours. */
    public static class Generic {
        public ConfigValueColor backgroundColor = new ConfigValueColor("backgroundColor", "#1565c0");
        public ConfigValueColor tabTextColorSelected = new ConfigValueColor("tabTextColorSelected", "#ffffff");
        public ConfigValueColor tabTextColorNormal = new ConfigValueColor("tabTextColorNormal", "#b0bec5");
    }

    public static class Templates {
        public Generic generic = new Generic();
    }

    public Templates templates = new Templates();

    public ConfigAppUserInputs() {
        super();
    }
}

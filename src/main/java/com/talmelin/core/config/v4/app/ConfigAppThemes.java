package com.talmelin.core.config.v4.app;

import java.util.HashMap;

/** The app's themes by name, and the name of the one in use. */
public class ConfigAppThemes {
    public String current = "default";
    public HashMap<String, ConfigAppTheme> themes = new HashMap<>();

    public ConfigAppThemes() {
        themes.put("default", new ConfigAppTheme());
    }

    public ConfigAppTheme getTheme() {
        ConfigAppTheme theme = themes.get(current);
        return theme != null ? theme : themes.get("default");
    }
}

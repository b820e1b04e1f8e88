package com.talmelin.core.config.v4.app;

import java.util.ArrayList;

/** Configuration of the shelf screen, with its filters. */
public class ConfigAppShelf extends ConfigAppViewBase {
    public ArrayList<ConfigFilter> filters = new ArrayList<>();

    public ConfigAppShelf() {
        super();
    }

    public ArrayList<ConfigFilter> getFilters() {
        return filters;
    }
}

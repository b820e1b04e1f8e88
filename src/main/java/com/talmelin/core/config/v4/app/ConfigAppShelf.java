/*
 * Shelf screen settings: filter definitions, sort options and a top bar, each starting empty. Only
 * filters has a getter; the others are read as public fields.
 */
package com.talmelin.core.config.v4.app;

/** Configuration of the shelf screen, with its filters. */
public class ConfigAppShelf extends ConfigAppViewBase {
    public ConfigFilters filters = new ConfigFilters();
    public ConfigSorters sorters = new ConfigSorters();
    public ConfigAppTopBar topbar = new ConfigAppTopBar();

    public ConfigAppShelf() {
        super();
    }

    public ConfigFilters getFilters() {
        return filters;
    }
}

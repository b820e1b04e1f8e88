/*
 * Store screen settings: sort options and a top bar, both starting empty, without the shelf's
 * filter list.
 */
package com.talmelin.core.config.v4.app;

/** Configuration of the store screen. */
public class ConfigAppStore extends ConfigAppViewBase {
    public ConfigSorters sorters = new ConfigSorters();
    public ConfigAppTopBar topbar = new ConfigAppTopBar();

    public ConfigAppStore() {
        super();
    }
}

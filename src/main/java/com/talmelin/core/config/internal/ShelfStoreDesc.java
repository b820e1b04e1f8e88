package com.talmelin.core.config.internal;

import com.talmelin.core.config.v4.app.ConfigFilters;

/** Shelf or store settings of the internal config: the filters offered there. */
public class ShelfStoreDesc {
    public ConfigFilters filters = new ConfigFilters();
}

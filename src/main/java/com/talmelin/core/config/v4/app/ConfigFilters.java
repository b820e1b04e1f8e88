/*
 * Holds filter definitions and makes deep copies of them. clone walks the list, and copyOf
 * recurses into each filter's items, so the copy shares no ConfigFilter, item list or
 * selectedValues set with the source.
 */
package com.talmelin.core.config.v4.app;

import java.util.ArrayList;
import java.util.Set;

/** A list of filters (shelf, store). clone() copies each filter and its items, so selections stay apart. */
public class ConfigFilters extends ArrayList<ConfigFilter> {

    /**
     * Builds a fresh ConfigFilters rather than calling super.clone, which would share the
     * ConfigFilter objects.
     */
    @Override
    public ConfigFilters clone() {
        ConfigFilters copy = new ConfigFilters();
        for (ConfigFilter filter : this) {
            copy.add(copyOf(filter));
        }
        return copy;
    }

    private static ConfigFilter copyOf(ConfigFilter filter) {
        ConfigFilter copy = new ConfigFilter();
        copy.type = filter.type;
        copy.filter = filter.filter;
        copy.label = filter.label;
        copy.name = filter.name;
        copy.selected = filter.selected;
        // min and max are copied by reference, so both trees point to the same bound objects.
        copy.min = filter.min;
        copy.max = filter.max;
        // selectedValues is declared as a raw Set, hence the cast for the ArraySet copy
        // constructor; null stays null.
        copy.selectedValues = filter.selectedValues != null ? new androidx.collection.ArraySet<Object>((Set<Object>) filter.selectedValues) : null;
        // A null items list in the source becomes an empty list in the copy.
        copy.items = new ArrayList<>();
        if (filter.items != null) {
            for (ConfigFilter item : filter.items) {
                copy.items.add(copyOf(item));
            }
        }
        return copy;
    }
}

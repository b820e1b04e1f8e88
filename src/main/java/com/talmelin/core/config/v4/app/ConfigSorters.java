package com.talmelin.core.config.v4.app;

import java.util.ArrayList;

/** The sorters a screen offers. */
public class ConfigSorters extends ArrayList<ConfigSorter> {

    /** The sorter marked default, else the first one, else null. */
    public ConfigSorter getDefaultSorter() {
        for (ConfigSorter sorter : this) {
            if (sorter.isDefault) return sorter;
        }
        return isEmpty() ? null : get(0);
    }

    /** The sorter with this label, else the default one. */
    public ConfigSorter getSorterByLabel(String label) {
        for (ConfigSorter sorter : this) {
            if (sorter.label != null && sorter.label.equals(label)) return sorter;
        }
        return getDefaultSorter();
    }
}

package com.talmelin.core.config.v4.app;

/** A way to sort the shelf: its label (@key), the book field it sorts on and the order. */
public class ConfigSorter {
    public String label;
    public String target;
    public boolean ascending = true;
    /** The sorter used when the user chose none. */
    public boolean isDefault;

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    public boolean isAscending() {
        return ascending;
    }
}

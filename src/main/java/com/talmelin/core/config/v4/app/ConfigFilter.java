package com.talmelin.core.config.v4.app;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A shelf filter: its type, the filter expression (a check group's mode, "AND" or "OR") and sub-filters to choose from. */
public class ConfigFilter {
    public String type;
    public String filter;
    public String label;
    public List<ConfigFilter> items = new ArrayList<>();
    public String name;
    public boolean selected;
    /** Values picked in a "values" filter. */
    public Set selectedValues;
    /** Bounds picked in a "range" filter, null when open. */
    public Object min;
    public Object max;
}

package com.talmelin.core.config.v4.app;

import java.util.ArrayList;
import java.util.List;

/** A shelf filter: its type, the filter expression and sub-filters to choose from. */
public class ConfigFilter {
    public String type;
    public String filter;
    public String label;
    public List<ConfigFilter> items = new ArrayList<>();
}

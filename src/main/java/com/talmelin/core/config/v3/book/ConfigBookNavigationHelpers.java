package com.talmelin.core.config.v3.book;

import com.talmelin.core.config.v3.base.ConfigValueNumber;

import java.io.Serializable;

/** Reader navigation helpers of a book. */
public class ConfigBookNavigationHelpers implements Serializable {

    private static final long serialVersionUID = 1;

    /** How long (ms) the navigation hints stay shown. */
    public ConfigValueNumber display_time = new ConfigValueNumber("Display time", 3000);

    public ConfigBookNavigationHelpers() {
    }
}

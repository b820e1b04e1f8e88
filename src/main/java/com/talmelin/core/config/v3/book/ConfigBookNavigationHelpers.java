package com.talmelin.core.config.v3.book;

import java.io.Serializable;

/** Reader navigation helpers of a book. */
public class ConfigBookNavigationHelpers implements Serializable {

    private static final long serialVersionUID = 1;

    public ConfigBookNavigationHelpers() {
    }
}

package com.talmelin.core.config.v3.book;

import java.io.Serializable;

/** Search settings of a book. */
public class ConfigBookSearch implements Serializable {

    private static final long serialVersionUID = 1;

    public ConfigBookSearch() {
    }
}

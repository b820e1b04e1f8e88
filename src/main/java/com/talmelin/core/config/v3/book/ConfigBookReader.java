package com.talmelin.core.config.v3.book;

import java.io.Serializable;

/** Reader settings of a book. */
public class ConfigBookReader implements Serializable {

    private static final long serialVersionUID = 1;

    public ConfigBookReader() {
    }
}

package com.talmelin.core.config.v3.book;

import java.io.Serializable;

/** Reader side bar of a book. */
public class ConfigBookSidebar implements Serializable {

    private static final long serialVersionUID = 1;

    public ConfigBookSidebar() {
    }
}

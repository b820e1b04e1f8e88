package com.talmelin.core.config.v3.book;

import java.io.Serializable;

/** Base of the app and book configurations: the format version of the file. */
public class Config implements Serializable {

    private static final long serialVersionUID = 1;

    public int version;

    public Config() {
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}

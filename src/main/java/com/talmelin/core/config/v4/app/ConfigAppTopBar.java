package com.talmelin.core.config.v4.app;

/** A screen's top bar: desc lists the buttons it shows. */
public class ConfigAppTopBar {
    public String desc = "";

    public ConfigAppTopBar() {
    }
}

package com.talmelin.core.config.v4.app;

/** Top bar of the reader: desc lists its buttons, e.g. "home,toc,search". */
public class ConfigAppReaderTopBar extends ConfigAppTopBar {
    public ConfigAppReaderTopBar() {
        desc = "home";
    }
}

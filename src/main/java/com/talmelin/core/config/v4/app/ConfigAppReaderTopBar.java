package com.talmelin.core.config.v4.app;

/** Top bar of the reader: desc lists its buttons, e.g. "home,toc,search". */
public class ConfigAppReaderTopBar extends ConfigAppTopBar {
    /** The reader's title text. */
    public static class Title {
        public Integer size = 18;
    }

    public Title title = new Title();

    public ConfigAppReaderTopBar() {
        desc = "home";
    }
}

package com.talmelin.core.config.v4.app;

/** Top bar of the notebook screen. */
public class ConfigAppNotebookTopBar extends ConfigAppTopBar {
    public ConfigAppNotebookTopBar() {
        super();
    }
}

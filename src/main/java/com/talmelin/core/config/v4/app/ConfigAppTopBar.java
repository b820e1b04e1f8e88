package com.talmelin.core.config.v4.app;

import java.util.ArrayList;

/** A screen's top bar: desc lists the buttons it shows. */
public class ConfigAppTopBar {
    public String desc = "";
    /** Menu items the screen adds to its top bar. */
    public ArrayList<ConfigAppTopBarMenuItem> menu = new ArrayList<>();

    public ConfigAppTopBar() {
    }

    public ArrayList<ConfigAppTopBarMenuItem> getMenu() {
        return menu;
    }
}

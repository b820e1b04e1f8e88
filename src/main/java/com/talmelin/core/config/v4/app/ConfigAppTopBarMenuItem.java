package com.talmelin.core.config.v4.app;

/** A top bar menu item: its id (e.g. "action_search"), title (text or @key), icon (drawable name) and whether it shows as an action. */
public class ConfigAppTopBarMenuItem {
    public String id;
    public String title;
    public String icon;
    public boolean showAsAction = true;
}

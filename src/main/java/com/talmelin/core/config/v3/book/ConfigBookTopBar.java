package com.talmelin.core.config.v3.book;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;
import com.talmelin.core.config.v3.base.ConfigValueNumber;
import com.talmelin.core.config.v3.base.ConfigValueString;

import java.io.Serializable;

/**
 * Reader top bar: whether it shows the title, lies above the page, hides on tap, and hides after
 * timeout seconds (null: never, 0: only on tap).
 */
public class ConfigBookTopBar implements Serializable {

    private static final long serialVersionUID = 1;

    public ConfigValueBoolean enable = new ConfigValueBoolean("Enable", true);
    /** What the bar's title shows: "none", "page" (the page title) or "project" (the book). */
    public ConfigValueString title = new ConfigValueString("Title", "project");
    public ConfigValueBoolean above = new ConfigValueBoolean("Above", false);
    public ConfigValueBoolean toggable = new ConfigValueBoolean("Toggable", false);
    public ConfigValueNumber timeout = new ConfigValueNumber("Timeout", null);

    public ConfigBookTopBar() {
    }
}

/*
 * Groups the five reader features a book configuration can switch. Each is a labelled boolean that
 * starts enabled when the object is constructed.
 */
package com.talmelin.core.config.v3.book;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;

import java.io.Serializable;

/** Reader features a book turns on or off. */
public class ConfigBookFunctionalities implements Serializable {

    /**
     * Kept at 1; changing it makes Java serialization reject instances serialized before the
     * change.
     */
    private static final long serialVersionUID = 1;

    public ConfigValueBoolean bookmarks = new ConfigValueBoolean("Bookmarks", true);
    public ConfigValueBoolean highlight = new ConfigValueBoolean("Highlight", true);
    public ConfigValueBoolean search = new ConfigValueBoolean("Search", true);
    public ConfigValueBoolean notes = new ConfigValueBoolean("Notes", true);
    public ConfigValueBoolean accessibility = new ConfigValueBoolean("Accessibility", true);

    public ConfigBookFunctionalities() {
    }
}

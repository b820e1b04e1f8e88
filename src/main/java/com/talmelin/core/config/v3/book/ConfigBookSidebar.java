/*
 * Describes the book reader's side bar as labelled settings whose defaults come from field
 * initializers. The side is stored as a plain number taken from SidebarDisplayMode, so code
 * reading display_mode compares it with LEFT (0) or RIGHT (1) through getValue.
 */
package com.talmelin.core.config.v3.book;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;
import com.talmelin.core.config.v3.base.ConfigValueColor;
import com.talmelin.core.config.v3.base.ConfigValueNumber;

import java.io.Serializable;
import java.util.ArrayList;

/** Reader side bar of a book: its side, header, colours and the colours of each TOC level. */
public class ConfigBookSidebar implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Maps each side to the int that display_mode holds.
     */
    public enum SidebarDisplayMode {
        LEFT(0),
        RIGHT(1);

        private final int value;

        SidebarDisplayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public ConfigValueNumber display_mode = new ConfigValueNumber("Display mode", SidebarDisplayMode.LEFT.getValue());
    public ConfigValueBoolean page_always_expanded = new ConfigValueBoolean("Pages always expanded", false);
    public ConfigValueBoolean show_thumbnails = new ConfigValueBoolean("Show thumbnails", false);
    public ConfigValueBoolean display_title = new ConfigValueBoolean("Display title", true);
    public ConfigValueColor background_color = new ConfigValueColor("Background color", "#ffffff");
    public ConfigValueColor title_text_color = new ConfigValueColor("Title text color", "#333333");
    public ArrayList<ConfigBookSidebarLevel> levels = new ArrayList<>();

    public ConfigBookSidebar() {
        // A sidebar built with this constructor starts with one level entry holding the default
        // colours.
        levels.add(new ConfigBookSidebarLevel());
    }
}

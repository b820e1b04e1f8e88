/*
 * One entry of ConfigBookSidebar.levels: four labelled colour settings in #rrggbb form. No
 * constructor logic runs beyond the field initializers.
 */
package com.talmelin.core.config.v3.book;

import com.talmelin.core.config.v3.base.ConfigValueColor;

import java.io.Serializable;

/** Colours of the sidebar's table of contents rows of one depth. */
public class ConfigBookSidebarLevel implements Serializable {

    /**
     * Kept at 1 so that earlier serialized levels still deserialize.
     */
    private static final long serialVersionUID = 1;

    public ConfigValueColor background_color = new ConfigValueColor("Background color", "#ffffff");
    public ConfigValueColor selection_color = new ConfigValueColor("Selection color", "#e3f2fd");
    public ConfigValueColor selected_text_color = new ConfigValueColor("Selected text color", "#0d47a1");
    public ConfigValueColor text_color = new ConfigValueColor("Text color", "#333333");
}

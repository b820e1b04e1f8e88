/*
 * Holds an immutable pair of colour strings for one contrast option, read through its two getters.
 */
package com.talmelin.core.config.accessibility;

import java.io.Serializable;

/** A contrast of the accessibility settings: page background and text colours (CSS). */
public class ConfigAccessibilityContrast implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1;

    private final String backgroundColor;
    private final String fontColor;

    public ConfigAccessibilityContrast(String backgroundColor, String fontColor) {
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }
}

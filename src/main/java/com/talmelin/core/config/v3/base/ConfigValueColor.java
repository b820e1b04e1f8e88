package com.talmelin.core.config.v3.base;

import com.talmelin.core.utils.ColorUtils;

/** A colour written "rgba(r,g,b,a)" (a from 0 to 1) or "#RRGGBB" / "#AARRGGBB"; read as an int colour. */
public class ConfigValueColor extends ConfigValue {

    private final int value;

    public ConfigValueColor(String label, String color) {
        super(label);
        this.value = ColorUtils.parse(color);
    }

    public int getValue() {
        return value;
    }
}

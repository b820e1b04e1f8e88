package com.talmelin.core.config.v3.base;

import android.graphics.Color;

/** A colour written "rgba(r,g,b,a)" (a from 0 to 1) or "#RRGGBB" / "#AARRGGBB"; read as an int colour. */
public class ConfigValueColor extends ConfigValue {

    private final int value;

    public ConfigValueColor(String label, String color) {
        super(label);
        this.value = parse(color);
    }

    public int getValue() {
        return value;
    }

    static int parse(String color) {
        String c = color.trim();
        if (c.startsWith("rgb")) {
            String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return Color.parseColor(c);
    }
}

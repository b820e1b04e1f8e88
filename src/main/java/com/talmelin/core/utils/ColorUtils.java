package com.talmelin.core.utils;

/** Colour helpers. */
public class ColorUtils {

    /** "#rrggbb" for a colour, alpha left out: 0xFFFFEB6B gives "#ffeb6b". */
    public static String toStringHex(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }
}

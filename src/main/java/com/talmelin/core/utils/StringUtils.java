package com.talmelin.core.utils;

import com.talmelin.core.managers.LocalizationManager;

/** String helpers. */
public class StringUtils {

    /** The text of a localisation key in the current language. */
    public static String getString(String key) {
        return LocalizationManager.getInstance().translateString(key);
    }

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}

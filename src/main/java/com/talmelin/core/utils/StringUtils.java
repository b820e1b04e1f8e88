package com.talmelin.core.utils;

import com.talmelin.core.managers.LocalizationManager;

/** String helpers: those of the reader's StringUtils, and localised texts. */
public class StringUtils extends com.gallelio.util.StringUtils {

    /** The text of a localisation key in the current language. */
    public static String getString(String key) {
        return LocalizationManager.getInstance().translateString(key);
    }
}

package com.talmelin.core.ui.tts;

import java.util.Locale;

/** A speech language of the settings list, shown by its name in its own language. */
public class TtsLanguageItem {

    private final Locale locale;

    public TtsLanguageItem(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        String name = locale.getDisplayName(locale);
        return name.isEmpty() ? locale.toString() : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}

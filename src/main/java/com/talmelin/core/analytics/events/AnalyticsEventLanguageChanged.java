package com.talmelin.core.analytics.events;

/** The user chose another app language. */
public class AnalyticsEventLanguageChanged {
    public final String lang;

    public AnalyticsEventLanguageChanged(String lang) {
        this.lang = lang;
    }
}

package com.talmelin.core.analytics.events;

/** The reader left a page. */
public class AnalyticsEventClosePage {
    public String pageId;

    public AnalyticsEventClosePage(String pageId) {
        this.pageId = pageId;
    }
}

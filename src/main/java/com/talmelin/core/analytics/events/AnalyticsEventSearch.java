package com.talmelin.core.analytics.events;

/** A search was run in a book. */
public class AnalyticsEventSearch {
    private final String searchTerms;

    public AnalyticsEventSearch(String searchTerms) {
        this.searchTerms = searchTerms;
    }

    public String getSearchTerms() {
        return searchTerms;
    }
}

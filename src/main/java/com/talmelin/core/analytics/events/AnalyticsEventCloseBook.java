package com.talmelin.core.analytics.events;

/** The reader closed the book or assignment whose stats id is id. */
public class AnalyticsEventCloseBook {
    public String id;

    public AnalyticsEventCloseBook(String id) {
        this.id = id;
    }
}

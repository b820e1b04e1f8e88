package com.talmelin.core.engines.reader.events;

/** A link in a page asks for another page (path) and anchor. */
public class GoToPageEvent {
    private final String path;
    private final String anchor;

    public GoToPageEvent(String path, String anchor) {
        this.path = path;
        this.anchor = anchor;
    }

    public String getPath() {
        return path;
    }

    public String getAnchor() {
        return anchor;
    }
}

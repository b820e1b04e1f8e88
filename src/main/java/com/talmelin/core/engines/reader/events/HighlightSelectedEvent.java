package com.talmelin.core.engines.reader.events;

import android.webkit.WebView;

/** A tap on a highlight or a note mark in a page. */
public class HighlightSelectedEvent {
    private final String id;
    private final boolean isNote;
    private final WebView webView;

    public HighlightSelectedEvent(String id, boolean isNote, WebView webView) {
        this.id = id;
        this.isNote = isNote;
        this.webView = webView;
    }

    public String getId() {
        return id;
    }

    public boolean isNote() {
        return isNote;
    }

    public WebView getWebView() {
        return webView;
    }
}

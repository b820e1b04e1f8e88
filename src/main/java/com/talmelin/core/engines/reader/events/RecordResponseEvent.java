package com.talmelin.core.engines.reader.events;

import android.webkit.WebView;

/** The page asks to record an audio answer for an exercise. */
public class RecordResponseEvent {
    private final String exerciseId;
    private final WebView webView;

    public RecordResponseEvent(String exerciseId, WebView webView) {
        this.exerciseId = exerciseId;
        this.webView = webView;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public WebView getWebView() {
        return webView;
    }
}

package com.talmelin.core.engines.reader.events;

import android.webkit.WebView;

/** The page asks to delete the recorded answer of an exercise. */
public class DeleteRecordResponseEvent {
    private final String exerciseId;
    private final WebView webView;

    public DeleteRecordResponseEvent(String exerciseId, WebView webView) {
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

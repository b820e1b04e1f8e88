/*
 * Immutable bus event pairing the book content whose exercise answers should be saved with the
 * GtWebView that sent the request.
 */
package com.talmelin.core.events.content;

import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.ui.reader.GtWebView;

/** A page asks to save its exercise answers. */
public class SaveExerciseEvent {
    private final Content content;
    private final GtWebView webView;

    public SaveExerciseEvent(Content content, GtWebView webView) {
        this.content = content;
        this.webView = webView;
    }

    public Content getContent() {
        return content;
    }

    public GtWebView getWebView() {
        return webView;
    }
}

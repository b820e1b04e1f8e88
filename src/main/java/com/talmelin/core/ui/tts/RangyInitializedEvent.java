package com.talmelin.core.ui.tts;

import android.webkit.WebView;

/** The selection script of a page is ready. */
public class RangyInitializedEvent {
    private final WebView webview;

    public RangyInitializedEvent(WebView webview) {
        this.webview = webview;
    }

    public WebView getWebview() {
        return webview;
    }
}

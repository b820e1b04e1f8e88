/*
 * Immutable bus event carrying the WebView whose PDF page zoomed, so handlers can tell which view
 * changed.
 */
package com.talmelin.core.engines.reader.events;

import android.webkit.WebView;

/** A PDF page was zoomed. */
public class PdfDidZoomEvent {
    private final WebView webView;

    public PdfDidZoomEvent(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}

package com.talmelin.core.engines.reader.listeners;

import android.webkit.WebView;

/** Told when a reader page has loaded and its page scripts are set up. */
public interface OnPageFinishedListener {
    void onPageFinished(WebView view, String url);
}

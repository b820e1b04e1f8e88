package com.talmelin.core.engines.reader.listeners;

import android.webkit.WebView;

/** Told when a page asks to have a text read aloud. */
public interface OnText2SpeechListener {
    void onText2Speech(WebView view, String text);
}

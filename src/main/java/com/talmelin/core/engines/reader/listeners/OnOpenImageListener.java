package com.talmelin.core.engines.reader.listeners;

/** Told when a page asks to show one of its images full screen. */
public interface OnOpenImageListener {
    void onOpenImage(String url, String zoomDescription, String imageDescription);
}

package com.talmelin.core.engines.reader.interfaces;

/** A reader page whose script says it is ready. */
public interface OnPageReady {
    void onPageReady();
}

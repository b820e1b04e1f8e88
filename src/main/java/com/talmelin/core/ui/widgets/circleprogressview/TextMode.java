package com.talmelin.core.ui.widgets.circleprogressview;

/** What the circle's centre shows: the value, the percentage or a given text. */
public enum TextMode {
    VALUE, PERCENT, TEXT
}

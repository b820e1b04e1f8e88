package com.talmelin.core.ui.widgets.circleprogressview;

/** What the circle's centre shows: the value. */
public enum TextMode {
    VALUE
}

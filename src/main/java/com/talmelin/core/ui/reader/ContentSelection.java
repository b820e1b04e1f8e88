package com.talmelin.core.ui.reader;

/** The selection of a page as its script returns it ({text: ...}). */
public class ContentSelection {
    private String text;

    public String getText() {
        return text;
    }
}

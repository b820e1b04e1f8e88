package com.talmelin.core.ui.accessibility;

/** The screen that hosts the accessibility settings: their colours and what to do on a change. */
public interface AccessibilityFragmentListener {
    int getAccessibilityBackgroundColor();

    int getAccessibilityInputsNormalColor();

    int getAccessibilityInputsSelectedlColor();

    void onAccessibilityContrastChanged(String contrast);

    void onAccessibilityFontChanged(String fontName, String fontId);

    void onAccessibilityFontSizeChanged(int fontSize);

    void onAccessibilityPageModeChanged(int pageMode);
}

package com.talmelin.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

/** Reading-comfort settings (text size, contrast) saved on the device. */
public class AccessibilityManager {

    private static final AccessibilityManager instance = new AccessibilityManager();

    private float textScale = 1f;
    private boolean highContrast;

    public static AccessibilityManager getInstance() {
        return instance;
    }

    public void loadConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Accessibility", Context.MODE_PRIVATE);
        textScale = prefs.getFloat("textScale", 1f);
        highContrast = prefs.getBoolean("highContrast", false);
    }

    public float getTextScale() {
        return textScale;
    }

    public boolean isHighContrast() {
        return highContrast;
    }
}

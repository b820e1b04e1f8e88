package com.talmelin.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** View helpers. */
public class ViewUtils {

    public static void setTextTypeFace(Typeface typeface, TextView textView) {
        if (typeface != null && textView != null) {
            textView.setTypeface(typeface);
        }
    }
}

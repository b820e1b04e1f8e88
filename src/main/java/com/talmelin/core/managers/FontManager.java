package com.talmelin.core.managers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces of the app by font file name ("Open Sans-Bold.ttf") or family name, read once from
 * the assets' fonts folder; a font the app doesn't ship gives the system typeface.
 */
public class FontManager {

    private static final FontManager instance = new FontManager();
    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static FontManager getInstance() {
        return instance;
    }

    public Typeface getTypeFace(Context context, String font) {
        if (font == null || font.isEmpty()) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            String file = font.contains(".") ? font : font + ".ttf";
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(font, typeface);
        }
        return typeface;
    }
}

package com.talmelin.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/** Colour helpers. */
public class ColorUtils {

    /** "#rrggbb" for a colour, alpha left out: 0xFFFFEB6B gives "#ffeb6b". */
    public static String toStringHex(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }

    /** A CSS colour ("#rrggbb", "#aarrggbb", "rgb(r,g,b)" or "rgba(r,g,b,a)" with a from 0 to 1). */
    public static int parse(String css) {
        String c = css.trim();
        if (c.startsWith("rgb")) {
            String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return Color.parseColor(c);
    }

    /** Tints a drawable (icons) with the colour. */
    public static void applyFilterColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setBackgroundViewColor(TextView view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void imageViewColorFilter(ImageView view, int color) {
        view.setColorFilter(color);
    }

    public static ColorStateList getColorStateList(Context context, int color) {
        return ColorStateList.valueOf(color);
    }

    /** Colours a seek bar's track and thumb. */
    public static void setSeekBarColor(SeekBar seekBar, int color) {
        applyFilterColor(seekBar.getProgressDrawable(), color);
        applyFilterColor(seekBar.getThumb(), color);
    }
}

package com.talmelin.core.utils;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers. */
public class ImageUtils {

    /** Writes the bitmap as PNG. */
    public static void saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageUtils", "saveBitmap " + file + ": " + e.getMessage());
        }
    }

    /** The bitmap shrunk to fit in maxWidth x maxHeight, keeping its proportions; small ones are kept. */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }

    public static int pxFromDp(Context context, int dp) {
        return com.talmelin.core.ui.Utils.dpToPx(context, dp);
    }

    /** The drawable tinted with color. */
    public static Drawable createDrawable(Context context, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        ColorUtils.applyFilterColor(drawable, color);
        return drawable;
    }

    /** A drawable of the app by its resource name, or null. */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }

    /** Loads an image (file path or URL) into the view, with a placeholder. */
    public static void asyncLoadImageIntoImageView(Context context, String path, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(path).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /** Same, with a colour laid over the image (0: none). */
    public static void asyncLoadImageIntoImageView(Context context, String path, ImageView imageView, int placeholderRes, int overlayColor, boolean centerCrop, boolean fade) {
        asyncLoadImageIntoImageView(context, path, imageView, placeholderRes);
        if (overlayColor != 0) {
            imageView.setForeground(new ColorDrawable(overlayColor));
        }
        imageView.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    /** Shows the app's drawable of that name; false (nothing shown) when it has none. */
    public static boolean asyncLoadImageIntoImageViewByResName(Context context, String name, ImageView imageView) {
        Drawable drawable = name != null ? getDrawable(context, name) : null;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        return drawable != null;
    }
}

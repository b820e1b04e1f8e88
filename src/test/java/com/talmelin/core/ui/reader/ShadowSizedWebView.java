package com.talmelin.core.ui.reader;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's WebView has no browser behind it and so never gets a size; this one takes the
 * size its parent offers, as a real WebView does, so reader pages lay out.
 */
@Implements(WebView.class)
public class ShadowSizedWebView extends ShadowWebView {

    @RealObject
    private WebView real;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(ViewMethods.class, real).setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewMethods.class, real).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewMethods {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}

package com.talmelin.core.ui.widgets.GtUI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button of the SDK's screens. */
public class GtButton extends AppCompatButton {

    public GtButton(Context context) {
        super(context);
    }

    public GtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

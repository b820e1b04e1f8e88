/*
 * A text view that adds nothing to AppCompatTextView; its two constructors pass the context and
 * XML attributes straight through.
 */
package com.talmelin.core.ui.widgets.GtUI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text of the SDK's screens. */
public class GtTextView extends AppCompatTextView {

    public GtTextView(Context context) {
        super(context);
    }

    public GtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

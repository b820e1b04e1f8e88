/*
 * A button whose look is set from the app theme's primary colour by setType. The constructors add
 * nothing to AppCompatButton.
 */
package com.talmelin.core.ui.widgets.GtUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.ui.Utils;

/** A button of the SDK's screens. */
public class GtButton extends AppCompatButton {

    public GtButton(Context context) {
        super(context);
    }

    public GtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The button's look: 0 outlined (secondary action), 1 plain text, 2 filled (main action).
     */
    public void setType(int type) {
        // Read on each call, so calling setType again applies a changed theme.
        int primary = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        setTextColor(type == 2 ? Color.WHITE : primary);
        if (type == 1) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Types 0 and 2, and any other value except 1, get a rounded shape with a 1 dp primary
            // stroke. Only type 2 fills it, so type 3, for example, looks like type 0.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(Utils.dpToPx(getContext(), 8));
            shape.setColor(type == 2 ? primary : Color.TRANSPARENT);
            shape.setStroke(Utils.dpToPx(getContext(), 1), primary);
            setBackground(shape);
        }
    }
}

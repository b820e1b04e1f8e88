/*
 * Converts density-independent pixels to rounded pixels; for example, 16 dp at density 1.5 gives
 * 24.
 */
package com.talmelin.core.ui;

import android.content.Context;

/** View helpers. */
public class Utils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

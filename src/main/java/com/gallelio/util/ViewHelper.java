/*
 * Tests whether a point, given as an offset inside requestingView, lies within view's on-screen
 * rectangle, after converting both to screen coordinates.
 */
package com.gallelio.util;

import android.view.View;

public class ViewHelper {
    public static boolean isViewHit(View view, View requestingView, int rawX, int rawY) {
        int[] viewWindowPos = new int[2];
        view.getLocationOnScreen(viewWindowPos);
        int[] requestingViewWindowPos = new int[2];
        requestingView.getLocationOnScreen(requestingViewWindowPos);
        int xCoord = requestingViewWindowPos[0] + rawX;
        int yCoord = requestingViewWindowPos[1] + rawY;
        // Left and top edges count as hits, right and bottom edges do not: a view at x 100, width
        // 50 is hit at x 149 but not at 150.
        return (xCoord >= viewWindowPos[0]
                && xCoord < (viewWindowPos[0] + view.getWidth()))
                && (yCoord >= viewWindowPos[1]
                && yCoord < (viewWindowPos[1] + view.getHeight()));
    }
}

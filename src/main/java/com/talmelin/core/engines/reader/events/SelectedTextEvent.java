/*
 * Immutable bus event holding a text selection, whether it is an equation, its rectangle and the
 * page offset. WebAppInterface builds it from the page script's report and turns a null text into
 * an empty string.
 */
package com.talmelin.core.engines.reader.events;

/** Text selected in a page, with its rectangle in CSS pixels and the page offset. */
public class SelectedTextEvent {
    private final String selection;
    private final boolean isEquation;
    /**
     * x, y, width and height keep the page script's units. They are not converted to screen pixels
     * here.
     */
    private final double x;
    private final double y;
    private final double width;
    private final double height;
    private final double offsetX;
    private final double offsetY;

    public SelectedTextEvent(String selection, boolean isEquation, double x, double y, double width, double height, double offsetX, double offsetY) {
        this.selection = selection;
        this.isEquation = isEquation;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public String getSelection() {
        return selection;
    }

    public boolean isEquation() {
        return isEquation;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }
}

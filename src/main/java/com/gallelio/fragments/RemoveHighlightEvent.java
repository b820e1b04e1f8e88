/*
 * Carries the pager position at which a highlight should be removed, set once at construction.
 */
package com.gallelio.fragments;

public class RemoveHighlightEvent {
    private int currentPagerPosition;

    public RemoveHighlightEvent(int currentPagerPosition) {
        this.currentPagerPosition = currentPagerPosition;
    }

    public int getCurrentPagerPosition() {
        return currentPagerPosition;
    }

}

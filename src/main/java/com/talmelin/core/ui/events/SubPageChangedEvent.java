/*
 * Bus payload for a sub-page move: the item it concerns, page and sub-page positions with their
 * counts, and whether the user caused the move. All six values are final.
 */
package com.talmelin.core.ui.events;

/** A reflowed page moved to another of its screens. */
public class SubPageChangedEvent {
    /**
     * Typed as Object, so subscribers must cast it to whatever type the poster supplied.
     */
    private final Object item;
    private final int page;
    private final int pagesCount;
    private final int subPage;
    private final int subPagesCount;
    /**
     * Set by whoever posts the event; subscribers use it to tell a user's move from one made by
     * code.
     */
    private final boolean isManualChange;

    public SubPageChangedEvent(Object item, int page, int pagesCount, int subPage, int subPagesCount, boolean isManualChange) {
        this.item = item;
        this.page = page;
        this.pagesCount = pagesCount;
        this.subPage = subPage;
        this.subPagesCount = subPagesCount;
        this.isManualChange = isManualChange;
    }

    public Object getItem() {
        return item;
    }

    public int getPage() {
        return page;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public int getSubPage() {
        return subPage;
    }

    public int getSubPagesCount() {
        return subPagesCount;
    }

    public boolean isManualChange() {
        return isManualChange;
    }
}

/*
 * Bus payload whose five values are set once in the constructor: page id, page index and page
 * count, and sub-page index and sub-page count.
 */
package com.talmelin.core.ui.events;

/** The navigator shows another page. */
public class PageChangedEvent {
    private final String pageId;
    private final int page;
    private final int pagesCount;
    private final int subPage;
    private final int subPagesCount;

    /**
     * Values are stored as given; nothing here checks that page stays below pagesCount or subPage
     * below subPagesCount.
     */
    public PageChangedEvent(String pageId, int page, int pagesCount, int subPage, int subPagesCount) {
        this.pageId = pageId;
        this.page = page;
        this.pagesCount = pagesCount;
        this.subPage = subPage;
        this.subPagesCount = subPagesCount;
    }

    public String getPageId() {
        return pageId;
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
}

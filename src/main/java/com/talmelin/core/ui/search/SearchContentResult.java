/*
 * Holds one content match from a search: a book id, a page id and the matched text snippets. It
 * also carries a settable page title, search string and expanded flag.
 */
package com.talmelin.core.ui.search;

import android.text.TextUtils;

import java.util.ArrayList;

public class SearchContentResult {
    private final String bookId;
    private final String pageId;
    private final ArrayList<String> texts;

    private String pageTitle;
    private String searchString;
    private Boolean expanded;

    public SearchContentResult(String bookId, String pageId, ArrayList<String> texts) {
        this.bookId = bookId;
        this.pageId = pageId;
        this.texts = texts;
        // New results start expanded, so getResult returns the snippets until setExpanded(false)
        // is called.
        expanded = true;
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Snippets are joined with a blank line between them, so ["a","b"] gives "a\n\nb". A collapsed
     * result gives "".
     */
    public String getResult() {
        return expanded ? TextUtils.join("\n\n", this.texts) : "";
    }

    public String getSearchString() {
        return this.searchString;
    }

    public ArrayList<String> getTexts() {
        return this.texts;
    }

    public Boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}

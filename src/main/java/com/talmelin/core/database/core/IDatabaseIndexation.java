/*
 * Contract for the page text index. Rows are inserted one at a time, then counted, listed and
 * searched per book, and removed per book.
 */
package com.talmelin.core.database.core;

import com.talmelin.core.ui.search.SearchContentResult;

import java.util.ArrayList;

/** Full-text index of book pages: rows [bookId, pageId, text]. */
@DBInterface(category = "Indexation")
public interface IDatabaseIndexation {
    int getPagesCount(String bookId);

    ArrayList<String> getIndexedPages(String bookId);

    void removeIndexation(String bookId);

    ArrayList<SearchContentResult> searchForBookId(String bookId, String query);

    void insertRowIndexation(ArrayList row);
}

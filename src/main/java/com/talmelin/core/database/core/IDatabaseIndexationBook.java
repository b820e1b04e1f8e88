/*
 * Contract for the queue of pages waiting to be indexed. A book is added with its page ids, and
 * pages can be removed one at a time or the whole book at once. hasBookIndexation tells whether
 * any entry remains.
 */
package com.talmelin.core.database.core;

import com.talmelin.core.managers.Indexation.IndexationBook;
import com.talmelin.core.managers.Indexation.IndexationPage;

import java.util.ArrayList;

/** Queue of book pages waiting to be indexed. */
@DBInterface(category = "IndexationBook")
public interface IDatabaseIndexationBook {
    boolean hasBookIndexation();

    void addBookIndexation(String bookId, ArrayList<String> pageIds);

    void removeBookIndexation(String bookId);

    Iterable<IndexationBook> getBookIndexations();

    Iterable<IndexationPage> getIndexedPages(String bookId);

    void removePageIndexation(String bookId, String pageId);
}

/*
 * Holds a book id and page count, set once by the constructor and read back through two getters.
 */
package com.talmelin.core.managers.Indexation;

public class IndexationBook {

    private String bookId;
    private long pageCount;

    public IndexationBook(String bookId, long pageCount) {
        this.bookId = bookId;
        this.pageCount = pageCount;
    }

    public String getBookId() {
        return bookId;
    }

    public long getPageCount() {
        return pageCount;
    }
}

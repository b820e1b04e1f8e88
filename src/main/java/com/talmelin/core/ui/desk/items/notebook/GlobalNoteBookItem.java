/*
 * Mutable per-book tally that pairs a book with annotation and bookmark counts, both starting at
 * zero and raised by one per matching user input while the notebook list is built; the fields are
 * public, so the counts can also be written directly.
 */
package com.talmelin.core.ui.desk.items.notebook;

import com.talmelin.core.models.book.v2.Book;

/*
 * GlobalNoteBookItem.java
 */

public class GlobalNoteBookItem {

/*------------------------------------------------------------------------------------------------------------------------------*/

// Variables

    public Book mBook;
    public int mAnnotations;
    public int mBookmarks;

/*------------------------------------------------------------------------------------------------------------------------------*/

// Lifecycle

    public GlobalNoteBookItem(Book book) {
        mBook = book;
        mAnnotations = 0;
        mBookmarks = 0;
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Modifiers

    public void addAnnotations() {
        // Called once per non-bookmark user input of this book.
        mAnnotations += 1;
    }

    public void addBookmark() {
        // Called once per bookmark user input of this book.
        mBookmarks += 1;
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Getters

    public int getAnnotations() {
        return mAnnotations;
    }

    public Book getBook() {
        return mBook;
    }

    public int getBookmarks() {
        return mBookmarks;
    }

}

package com.talmelin.core.ui.book;

import com.talmelin.core.models.book.v2.Book;

/** A book cell of a shelf. */
public class BookItemView {

    /** Told when the user acts on a book cell (open it, or download it when not installed). */
    public interface BookItemListener {
        void onBookClicked(Book book);
    }
}

package com.talmelin.lannetec.api.bookinfos;

import com.talmelin.core.models.book.v2.Book;

/** Receives a book's information, or why it could not be had. */
public interface BookInfosCallback {
    void onSuccess(Book book);

    void onError(int errorCode, String errorMessage);
}

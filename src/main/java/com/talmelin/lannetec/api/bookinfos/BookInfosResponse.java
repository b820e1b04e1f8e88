package com.talmelin.lannetec.api.bookinfos;

import com.talmelin.core.apis.v2.login.APILoginResponseV2;
import com.talmelin.core.models.store.BookStore;

/** Answer to a book-information request: the user of the SSO key and the book, if known. */
public class BookInfosResponse {
    public APILoginResponseV2 user;
    public BookStore book_info;
}

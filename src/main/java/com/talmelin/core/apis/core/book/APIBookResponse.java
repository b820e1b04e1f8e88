package com.talmelin.core.apis.core.book;

/** Answer to a book request: where to download the book package. */
public class APIBookResponse {
    public String link;
}

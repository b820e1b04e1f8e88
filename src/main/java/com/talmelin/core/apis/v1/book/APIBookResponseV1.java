package com.talmelin.core.apis.v1.book;

import com.talmelin.core.apis.core.book.APIBookResponse;

/** Answer of API v1 to a book request. */
public class APIBookResponseV1 extends APIBookResponse {
}

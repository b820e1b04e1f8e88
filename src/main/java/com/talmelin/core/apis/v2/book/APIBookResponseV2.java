package com.talmelin.core.apis.v2.book;

import com.talmelin.core.apis.core.book.APIBookResponse;

/** Answer of API v2 to a book or download-link request. */
public class APIBookResponseV2 extends APIBookResponse {
}

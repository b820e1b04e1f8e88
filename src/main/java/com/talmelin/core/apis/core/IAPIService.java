package com.talmelin.core.apis.core;

import com.talmelin.core.apis.core.book.APIBookParams;
import com.talmelin.core.apis.core.book.APIBookResponse;

/** A version of the book/user API. */
public interface IAPIService {
    <R extends APIBookResponse> APIResponse<R> book(APIBookParams params, APICallback<R> callback);
}

package com.talmelin.core.apis.v1.book;

import com.talmelin.core.apis.core.book.APIBookParams;

/** Book request of API v1, made with the user's API token. */
public class APIBookParamsV1 extends APIBookParams {
    public APIBookParamsV1(String token, String apiId) {
        super(token, apiId);
    }
}

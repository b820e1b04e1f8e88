package com.talmelin.core.apis.v2.book;

import com.talmelin.core.apis.core.book.APIBookParams;

/** Book request of API v2, made with the user's session. */
public class APIBookParamsV2 extends APIBookParams {
    public APIBookParamsV2(String session, String apiId) {
        super(session, apiId);
    }
}

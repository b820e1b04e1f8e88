package com.talmelin.core.apis.core.store;

/** Parameters of a shelf/store request: the user's session and id. */
public class APIStoreParams {
    public final String session;
    public final String userId;

    public APIStoreParams(String session, String userId) {
        this.session = session;
        this.userId = userId;
    }
}

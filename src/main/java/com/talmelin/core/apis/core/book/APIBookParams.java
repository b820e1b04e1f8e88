package com.talmelin.core.apis.core.book;

/** Parameters of a book request: the user's session and the book's API id. */
public class APIBookParams {
    public final String session;
    public final String apiId;

    public APIBookParams(String session, String apiId) {
        this.session = session;
        this.apiId = apiId;
    }
}

package com.talmelin.core.apis.v2.book;

/** Download-link request for a content version of a book type. */
public class APIBookLinkParams {
    public final String session;
    public final String contentId;
    public final String version;
    public final String bookType;

    public APIBookLinkParams(String session, String contentId, String version, String bookType) {
        this.session = session;
        this.contentId = contentId;
        this.version = version;
        this.bookType = bookType;
    }
}

package com.talmelin.core.managers.Indexation;

/** A queued page to index: its id and its file in the book. */
public class IndexationPage {
    private final String pageId;
    private final String localPath;

    public IndexationPage(String pageId, String localPath) {
        this.pageId = pageId;
        this.localPath = localPath;
    }

    public String getPageId() {
        return pageId;
    }

    public String getLocalPath() {
        return localPath;
    }
}

package com.talmelin.core.managers.userinputs;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.models.userinputs.Bookmark;


/** The user's bookmarks, kept in the user-inputs database. */
public class BookmarkManager extends StoredUserInputManager<Bookmark> {

    private static final BookmarkManager instance = new BookmarkManager();

    private BookmarkManager() {
        super(Bookmark.class);
    }

    public static BookmarkManager getInstance() {
        return instance;
    }

    @Override
    public String getType() {
        return "bookmark";
    }

    /** The logged user's bookmark of this page of the open book, or null. */
    private Bookmark findBookmark(String pageId) {
        for (Bookmark bookmark : loadByUserAndBook(getUserId(), ReaderEngine.getInstance().getSharingId())) {
            if (!bookmark.isDeleted() && bookmark.getPageId() != null && bookmark.getPageId().equals(pageId)) {
                return bookmark;
            }
        }
        return null;
    }

    public boolean hasBookmark(String pageId) {
        return findBookmark(pageId) != null;
    }

    /** Adds or removes the bookmark of a page of the open book; returns whether it is now bookmarked. */
    public boolean toggleBookmark(String pageId) {
        Bookmark bookmark = findBookmark(pageId);
        if (bookmark != null) {
            bookmark.setDeleted(true);
            bookmark.update();
        } else {
            bookmark = new Bookmark();
            bookmark.setSharingId(ReaderEngine.getInstance().getSharingId());
            bookmark.setPageId(pageId);
            bookmark.setPageTitle(ReaderEngine.getInstance().getBook() != null ? ReaderEngine.getInstance().getBook().getPageTitle(pageId) : null);
            bookmark.setContentVersion(ReaderEngine.getInstance().getModuleVersion());
        }
        save(getUserId(), bookmark);
        SynchronizationManager.synchronize();
        return !bookmark.isDeleted();
    }
}

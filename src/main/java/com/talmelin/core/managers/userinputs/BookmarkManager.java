package com.talmelin.core.managers.userinputs;

import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.models.userinputs.Bookmark;

import java.util.ArrayList;

/** The user's bookmarks, kept in the user-inputs database. */
public class BookmarkManager extends UserInputManager<Bookmark> {

    private static final BookmarkManager instance = new BookmarkManager();

    public static BookmarkManager getInstance() {
        return instance;
    }

    @Override
    public String getType() {
        return "bookmark";
    }

    @Override
    public ArrayList<Bookmark> loadByUser(String userId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUser(userId, Bookmark.class) : new ArrayList<>();
    }

    @Override
    public ArrayList<Bookmark> loadByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserAndBook(userId, sharingId, Bookmark.class) : new ArrayList<>();
    }

    @Override
    public ArrayList<Bookmark> loadByUserPageAndContent(String userId, String projectId, String contentPath) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserPageAndContent(userId, projectId, contentPath, Bookmark.class) : new ArrayList<>();
    }

    @Override
    public Bookmark loadByUserAndId(String userId, String id) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputByUserAndId(userId, id, Bookmark.class) : null;
    }

    @Override
    public ArrayList<Bookmark> loadByUserAndToSync(String userId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserAndToSync(userId, Bookmark.class) : new ArrayList<>();
    }

    @Override
    public void save(String userId, Bookmark userInput) {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.saveUserInput(userId, userInput);
    }

    @Override
    public void save(String userId, ArrayList<Bookmark> userInputs) {
        for (Bookmark userInput : userInputs) save(userId, userInput);
    }

    @Override
    public void removeByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.removeUserInputsByUserAndBook(userId, sharingId, getType());
    }

    @Override
    public void clear() {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.deleteAllUserInputs(getType());
    }

    @Override
    public long countByUser(String userId) {
        return loadByUser(userId).size();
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

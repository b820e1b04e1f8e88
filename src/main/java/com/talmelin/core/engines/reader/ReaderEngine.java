package com.talmelin.core.engines.reader;

import android.content.Context;

import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.models.book.v2.Book;

import java.util.ArrayList;

/** The book open in the reader and the page shown. */
public class ReaderEngine {

    private static final ReaderEngine instance = new ReaderEngine();

    private Context context;
    private Book book;
    private String currentPageId;

    public static ReaderEngine getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Opens an installed book at its last read page, else its first page; false when it can't be loaded. */
    public boolean openBook(String bookId, boolean fromAssignment) {
        Book loaded = ContentManager.getInstance().loadBookFromDisk(bookId);
        if (loaded == null) {
            return false;
        }
        book = loaded;
        ArrayList<String> spine = book.getSpineIds();
        currentPageId = book.getLastOpenPage() != null ? book.getLastOpenPage() : (spine.isEmpty() ? null : spine.get(0));
        return true;
    }

    public void closeBook() {
        book = null;
        currentPageId = null;
    }

    public Book getBook() {
        return book;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(String pageId) {
        currentPageId = pageId;
    }

    public String getCurrentPageTitle() {
        return book != null ? book.getPageTitle(currentPageId) : "";
    }

    public String getModuleVersion() {
        return book != null ? book.getVersion() : null;
    }

    public String getProjectId() {
        return book != null ? book.getProjectId() : null;
    }
}

package com.talmelin.core.engines.reader;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talmelin.core.analytics.AnalyticsEngineManager;
import com.talmelin.core.analytics.events.AnalyticsEventCloseBook;
import com.talmelin.core.config.v3.book.ConfigBook;
import com.talmelin.core.engines.reader.listeners.OnPageFinishedListener;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.models.book.v2.Assignment;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;

import java.io.File;
import java.util.ArrayList;

/** The book open in the reader and the page shown. */
public class ReaderEngine {

    private static final ReaderEngine instance = new ReaderEngine();

    private Book book;
    private String currentPageId;

    public static ReaderEngine getInstance() {
        return instance;
    }

    /** Nothing to set up: the engine reads books through ContentManager. */
    public void init(Context context) {
    }

    /** Opens an installed book at its last read page, else its first page; false when it can't be loaded. */
    public boolean openBook(String bookId, boolean fromAssignment) {
        Book loaded = ContentManager.getInstance().loadBookFromDisk(bookId);
        if (loaded == null) {
            return false;
        }
        book = loaded;
        configBook = ConfigBook.loadV2(ConfigManager.getInstance().getDefaultConfigBook(),
                new File(ContentManager.getInstance().buildBookPath(bookId), "config_book.json").getPath());
        ArrayList<String> spine = book.getSpineIds();
        currentPageId = book.getLastOpenPage() != null ? book.getLastOpenPage() : (spine.isEmpty() ? null : spine.get(0));
        return true;
    }

    /** Closes the open book; the analytics close it under its stats id. */
    public void closeBook() {
        if (book != null) {
            EventsManager.getEventBus().post(new AnalyticsEventCloseBook(AnalyticsEngineManager.getInstance().getContentId()));
        }
        book = null;
        assignment = null;
        overrideUrlLoading = false;
        highListeners.clear();
        listeners.clear();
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

    // -- Reader screen

    /** A place in the book: a page (by id or path), with an offset, an anchor or a user input. */
    public static class PagePosition {
        public String pageId;
        public int offset;
        public String path;
        public String anchor;
        public Highlight highlight;
        public Note note;
        /** Words to mark once the page is shown (search results). */
        public String search;

        public PagePosition(String pageId) {
            this.pageId = pageId;
        }

        public PagePosition(String pageId, int offset) {
            this.pageId = pageId;
            this.offset = offset;
        }

        public PagePosition(String path, String anchor) {
            this.path = path;
            this.anchor = anchor;
        }

        public PagePosition(String pageId, Highlight highlight) {
            this.pageId = pageId;
            this.highlight = highlight;
        }

        public PagePosition(String pageId, Note note, Highlight highlight) {
            this.pageId = pageId;
            this.note = note;
            this.highlight = highlight;
        }
    }

    public enum OnPageFinishedPriority {
        HIGH,
        NORMAL
    }

    private ConfigBook configBook;
    private Assignment assignment;
    private boolean overrideUrlLoading;
    private final ArrayList<OnPageFinishedListener> highListeners = new ArrayList<>();
    private final ArrayList<OnPageFinishedListener> listeners = new ArrayList<>();

    public ConfigBook getConfigBook() {
        if (configBook == null) {
            configBook = ConfigManager.getInstance().getDefaultConfigBook() != null ? ConfigManager.getInstance().getDefaultConfigBook() : new ConfigBook();
        }
        return configBook;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public Spanned getCurrentHtmlPageTitle() {
        return book != null ? book.getHtmlPageTitle(currentPageId) : null;
    }

    public boolean isCurrentPage(String pageId) {
        return pageId != null && pageId.equals(currentPageId);
    }

    /** The id user inputs and settings of the open book are kept under: its project id. */
    public String getSharingId() {
        return book != null ? book.getProjectId() : null;
    }

    public String getContentId() {
        return book != null ? book.getContentId() : null;
    }

    /** Font, size and contrast can change in books whose text flows: GT pages and reflowable EPUB3. */
    public boolean hasFontAccessibility() {
        return book != null && (book.getFormat() == Book.BookFormat.GT
                || (book.getFormat() == Book.BookFormat.EPUB3 && book.getRendition() == Book.BookRendition.REFLOW));
    }

    public boolean hasAltTextAccessibility() {
        return book != null && (book.getFormat() == Book.BookFormat.GT || book.getFormat() == Book.BookFormat.EPUB3);
    }

    public boolean isBookmarkEnabled() {
        return getConfigBook().functionalities.bookmarks.getValue();
    }

    public boolean isHighlightEnabled() {
        return getConfigBook().functionalities.highlight.getValue();
    }

    public boolean isNoteEnabled() {
        return getConfigBook().functionalities.notes.getValue();
    }

    public boolean isSearchEnabled() {
        return getConfigBook().functionalities.search.getValue();
    }

    public boolean isAccessibilityEnabled() {
        return getConfigBook().functionalities.accessibility.getValue();
    }

    public void addOnPageFinishedListener(OnPageFinishedListener listener, OnPageFinishedPriority priority) {
        removeOnPageFinishedListener(listener);
        (priority == OnPageFinishedPriority.HIGH ? highListeners : listeners).add(listener);
    }

    public void removeOnPageFinishedListener(OnPageFinishedListener listener) {
        highListeners.remove(listener);
        listeners.remove(listener);
    }

    /** A page finished loading: high priority listeners first. */
    public void onPageFinished(WebView view, String url) {
        for (OnPageFinishedListener listener : new ArrayList<>(highListeners)) {
            listener.onPageFinished(view, url);
        }
        for (OnPageFinishedListener listener : new ArrayList<>(listeners)) {
            listener.onPageFinished(view, url);
        }
    }

    /** The open book's settings changed (page mode...): its structure is read again. */
    public void bookUpdated(Context context) {
        if (book != null) {
            Book reloaded = ContentManager.getInstance().loadBookFromDisk(book.getId());
            if (reloaded != null) {
                book = reloaded;
            }
        }
    }

    /** While true, links in pages are not followed. */
    public void enableOverrideUrlLoading(boolean enable) {
        overrideUrlLoading = enable;
    }

    public boolean isOverrideUrlLoading() {
        return overrideUrlLoading;
    }

    /** Room for the host to add its own views to the sidebar; the SDK adds none. */
    public void onSidebarInflate(Activity activity, ViewGroup container) {
    }

    public LastOpenPage getLastOpenPage() {
        return new LastOpenPage(currentPageId);
    }

    /** The page the reader is at. */
    public static class LastOpenPage {
        private final String pageId;

        public LastOpenPage(String pageId) {
            this.pageId = pageId;
        }

        public String getPageId() {
            return pageId;
        }
    }
}

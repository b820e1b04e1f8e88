package com.talmelin.core.managers.Indexation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.talmelin.core.database.core.IDatabaseIndexation;
import com.talmelin.core.database.core.IDatabaseIndexationBook;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.search.SearchContentResult;
import com.talmelin.core.utils.FileUtils;
import com.talmelin.core.utils.HtmlUtils;
import com.talmelin.core.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * use to add or remove book to process indexation
 * queued books and pages are stored in the database
 * will process indexation in background in another thread
 * store page by page the indexation
 *
 * use {@link IndexationManager#add(String)}, {@link IndexationManager#remove(String)}  to enqueue and dequeue book
 */

public class IndexationManager extends HandlerThread {
    private static final String logTag = "IndexationManager";

    private static IndexationManager instance;
    private Handler handler;

    /**
     * The thread is started before the handler is created, since getLooper needs a started thread.
     * All messages are handled one at a time on this thread: 1 indexes the book id in obj, 2 runs
     * the migration.
     */
    public IndexationManager() {
        super(logTag);
        start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        indexBook((String) msg.obj);
                        break;

                        case 2:
                            migrateIndexations();
                            break;
                }
            }
        };

        // Migration is queued before the stored tasks, so it runs first. startPreviousTasks itself
        // reads the database on the calling thread.
        handler.sendMessage(handler.obtainMessage(2));

        startPreviousTasks();
    }

    private IDatabaseIndexation getIndexationDatabase() {
        return (IDatabaseIndexation) DatabaseManager.getManagerByCategory("Indexation");
    }

    /**
     * Re-queues the pages of installed books whose indexed pages don't match their spine. Runs on
     * the background thread.
     */
    private void migrateIndexations() {
        Log.d("INDEXATION", "Start migration...");
        long startTime = System.currentTimeMillis();

        ArrayList<String> installedBooks = ContentManager.getInstance().getAllInstalledBooks();

        for (String installedBook : installedBooks) {
            Book book = ContentManager.getInstance().loadBookFromDisk(installedBook);
            // Books that can't be loaded from disk are skipped.
            if (book == null) {
                continue;
            }

            ArrayList<String> spineIds = book.getSpineIds();
            ArrayList<String> pagesToIndex = new ArrayList<>();

            ArrayList<String> duplicates = new ArrayList<>();

            // Only counts are compared. When the number of spine ids equals the number of indexed
            // rows, the book is skipped without checking which pages those rows are.
            if (spineIds.size() == getIndexationDatabase().getPagesCount(book.getId())) {
                continue;
            }

            // build pages to index because spineIds != indexed pages
            pagesToIndex.addAll(spineIds);
            ArrayList<String> indexedPages = getIndexationDatabase().getIndexedPages(book.getId());
            // Each indexed row removes one matching spine id. A page indexed several times is
            // added to duplicates once per row. Example: spine [a, b, c] with indexed [a, b, b]
            // leaves [c] to index and logs 2 duplicates.
            for (String indexedPage : indexedPages) {
                int count = Collections.frequency(indexedPages, indexedPage);
                if (count == 1) {
                    pagesToIndex.remove(indexedPage);
                } else if (count > 1) {
                    pagesToIndex.remove(indexedPage);
                    duplicates.add(indexedPage);
                }
            }

            if (duplicates.size() > 0) {
                Log.d("INDEXATION", "WARNING: " + duplicates.size() + " duplicated page(s) !!!");
            }

            Log.d("INDEXATION", pagesToIndex.size() + " page(s) to index for book"  + installedBook);

            // enqueue book if there are pages to index. It will be indexed in background later
            if (pagesToIndex.size() > 0) {
                // Only the missing pages are queued, not the whole spine.
                enqueueBook(book.getId(), pagesToIndex);
            }
        }

        long elapsedTime = (System.currentTimeMillis() - startTime);
        Log.d("INDEXATION", "Migration (" + elapsedTime + "ms): " + installedBooks.size() + "book(s)");
    }

    /**
     * unique instance
     *
     * @return the shared instance
     */
    public static IndexationManager getInstance() {
        // The first call creates the thread, which queues the migration and the stored tasks.
        if (instance == null) {
            instance = new IndexationManager();
        }
        return instance;
    }

    /**
     * use to add a new book to the table
     *
     * @param bookId the book to add to the table
     * @return the instance
     */

    public IndexationManager add(String bookId) {
        // Queues every spine page in place of the rows of an earlier indexing (a reinstall or an
        // update). If the book structure can't be loaded, only an error is logged.
        getIndexationDatabase().removeIndexation(bookId);
        return enqueueBook(bookId, null);
    }

    /**
     * @param bookId id of the book
     * @return true if any book indexation has been queued
     */

    public boolean hasIndexationTask(String bookId) {
        return getIndexationBookDatabase().hasBookIndexation();
    }


    /**
     * remove all pages already indexed for the book
     * and its queued indexation
     */
    public IndexationManager remove(String bookId) {
        // Clears both the indexed rows and the queued pages for the book.
        Log.i(logTag, "stopRemove: " + bookId);
        getIndexationDatabase().removeIndexation(bookId);
        getIndexationBookDatabase().removeBookIndexation(bookId);
        return this;
    }

    /**
     * search keyword inside book
     *
     * @param book  the book which we search keyword
     * @param toMatches keyword
     */
    public ArrayList<SearchContentResult> searchMatches(Book book, String toMatches) {
        return getIndexationDatabase().searchForBookId(book.getId(), toMatches);
    }

    /**
     * enqueue the book indexations stored from previous sessions
     */
    public void startPreviousTasks() {
        Log.d(logTag, "startPreviousTasks: ");
        IDatabaseIndexationBook indexation = (IDatabaseIndexationBook) DatabaseManager.getManagerByCategory("IndexationBook");

        // Each stored book gets one index message. Its pages stay in the database until processed.
        for (IndexationBook toIndex : indexation.getBookIndexations()) {
            handler.sendMessage(handler.obtainMessage(1, toIndex.getBookId()));
        }
    }

    /**
     * index pages found in {@link IndexationManager#getIndexationBookDatabase()}
     *
     * @param bookId id of book we want to index pages
     */

    private void indexPages(String bookId) {
        IDatabaseIndexationBook indexationBook = getIndexationBookDatabase();
        // Each page leaves the queue after its turn, even when its file can't be read. An
        // interrupted run therefore resumes with only the remaining pages, and unreadable pages
        // are not retried.
        for (IndexationPage bookPage : indexationBook.getIndexedPages(bookId)) {
            ArrayList row = buildPageRow(bookId, bookPage.getPageId(), bookPage.getLocalPath());
            if (row != null) {
                getIndexationDatabase().insertRowIndexation(row);
            }
            indexationBook.removePageIndexation(bookId, bookPage.getPageId());
        }
    }


    /**
     * add a book id to {@link IndexationManager#getIndexationBookDatabase()}
     * add the book to the handler to be build in background later
     *
     * @param bookId id of the book to add
     */

    private IndexationManager enqueueBook(String bookId, ArrayList<String> pageIds) {
        Log.i(logTag, "add: " + bookId);
        // A null list means the whole spine is indexed.
        if (pageIds != null) {
            getIndexationBookDatabase().addBookIndexation(bookId, pageIds);
            handler.sendMessage(handler.obtainMessage(1, bookId));
        } else {
            Book book = ContentManager.getInstance().loadBookContentStructure(bookId);
            if (book != null) {
                getIndexationBookDatabase().addBookIndexation(bookId, book.getSpineIds());
                handler.sendMessage(handler.obtainMessage(1, bookId));
            } else {
                Log.e(logTag, "Unable to load book " + bookId);
            }
        }
        return this;
    }

    private IDatabaseIndexationBook getIndexationBookDatabase() {
        return (IDatabaseIndexationBook) DatabaseManager.getManagerByCategory("IndexationBook");
    }

    /**
     * process indexation
     *
     * @param bookId id of the book to index
     */

    private void indexBook(String bookId) {
        Log.d(logTag, "indexBook: " + bookId);
        long startTime = System.currentTimeMillis();
        indexPages(bookId);
        // The book's queue entry is removed only after all its pages were handled.
        getIndexationBookDatabase().removeBookIndexation(bookId);

        long elapsedTime = (System.currentTimeMillis() - startTime);
        Log.d(logTag, "book " + bookId + " has been indexed in " + elapsedTime + "ms");
    }

    /**
     * will build the row of type book
     *
     * @param bookId   id of the book
     * @param contentFile htmlFile of the page
     */
    private ArrayList buildPageRow(String bookId, String pageId, String contentFile) {
        // content is cleaned of all html
        String bookUrl = ContentManager.getInstance().buildBookPath(bookId);

        // The page part of contentFile is resolved inside the book folder. A null read skips the
        // page.
        String html = FileUtils.readFile(bookUrl + "/" + UrlUtils.extractPageFromUrl(contentFile), "UTF-8");
        if (html != null) {
            String content = HtmlUtils.removeHtml(html);

            ArrayList row = new ArrayList();
            Log.d(logTag, "indexing page " + pageId + " of book " + bookId);

            Log.d(logTag, "text: " + content);

            // Row order is book id, page id, then the text without HTML.
            row.add(bookId);
            row.add(pageId);
            row.add(content);
            return row;
        }
        return null;
    }
}

/*
 * React Native bridge module that starts the EPUB reader screen and moves reader data between
 * JavaScript and native storage. launchReader builds an Intent for FolioActivity and starts it
 * from the current activity. The bookmark and highlight methods call DbAdapter.ensureDatabase
 * before any table access. Reads turn SQLite rows into strings that resolve a Promise, and writes
 * parse JSON lists and apply them row by row. deleteAllObjects and onBookRemoved also clear the
 * per-book state store and the saved last-opened path, so no state is left pointing at removed
 * data.
 */
package com.lannetec.reader;

import android.content.Intent;

import com.lannetec.util.CollectionUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gallelio.BookStatePreferenceStorage;
import com.gallelio.activity.FolioActivity;
import com.gallelio.analytics.LaunchFrom;
import com.gallelio.bookmarks.BookMark;
import com.gallelio.model.Highlight;
import com.gallelio.sqlite.BookMarkTable;
import com.gallelio.sqlite.DbAdapter;
import com.gallelio.sqlite.HighlightTable;
import com.gallelio.util.FolioSharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Bridge module exposed to JavaScript as "GalleLioUtilities". It opens the reader and reads or
 * writes the reader's bookmarks, highlights and saved book state.
 */
public class RNReaderModule extends ReactContextBaseJavaModule {

    public RNReaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void launchReader(String isbnString, String bookPathString) {
        launchReader(isbnString, bookPathString, null);
    }

    /**
     * JavaScript entry point. The source type, ISBN, file path and launch tag are always set, and
     * the chapter is optional.
     */
    @ReactMethod
    public void launchReader(String isbnString, String bookPathString, String chapterId) {
        Intent intent = new Intent(getReactApplicationContext(), FolioActivity.class);
        intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD);
        intent.putExtra("Isbn", isbnString);
        intent.putExtra("com.gallelio.epub_asset_path", bookPathString);
        // An empty string is treated like null, so "" and null both open the book without the
        // chapter extra.
        if (chapterId != null && !chapterId.isEmpty()) {
            intent.putExtra("INTENT_ACTIVITY_TOC_ID", chapterId);
        }
        intent.putExtra("LAUNCHED_FROM", LaunchFrom.LEARNING_PATH.getTag());
        // With no foreground activity the launch is skipped, and JavaScript gets no signal that
        // nothing opened.
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
    }

    @Override
    public String getName() {

        return "GalleLioUtilities";
    }

    /**
     * Resolves a JSON array string of every bookmark for the ISBN, and the false flag is passed
     * straight to getAllBookMarks. Any Throwable, including a database failure, rejects with code
     * "ERROR".
     */
    @ReactMethod
    public void getBookmarks(String isbn, Promise promise) {
        try {
            DbAdapter.ensureDatabase(getReactApplicationContext());
            List<BookMark> bookMarks = BookMarkTable.getAllBookMarks(isbn, false);

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<BookMark> element type, which
            // erasure would otherwise hide from Gson.
            String bookmarks = gson.toJson(bookMarks, new TypeToken<List<BookMark>>() {
            }.getType());
            promise.resolve(bookmarks);
        } catch (Throwable t) {
            promise.reject("ERROR", "Unable to get bookmarks", t);
        }
    }

    @ReactMethod
    public void getHighlights(String isbn, Promise promise) {
        try {
            DbAdapter.ensureDatabase(getReactApplicationContext());
            // Resolves the toString() form of the sorted result rather than Gson output, so the
            // string format depends on that return type.
            promise.resolve(HighlightTable.getAllHighlightsSorted(isbn).toString());
        } catch (Throwable t) {
            promise.reject("ERROR", "Unable to get highlights", t);
        }
    }

    /**
     * Merges by book ID and bookmark ID. A bookmark that exists and is flagged deleted is removed,
     * and one that exists but is not flagged is left unchanged. A new one that is not flagged is
     * inserted, and a new one that is flagged is ignored.
     */
    @ReactMethod
    public void persistBookmarks(String bookmarks, Promise promise) {
        try {
            DbAdapter.ensureDatabase(getReactApplicationContext());
            Gson gson = new Gson();
            // Gson returns null for empty input, so the loop then throws and the catch rejects the
            // promise.
            List<BookMark> bookMarks = gson.fromJson(bookmarks, new TypeToken<List<BookMark>>() {
            }.getType());
            // Items are applied one at a time, so writes made before a failing item stay in place
            // when the promise rejects.
            for (BookMark bookMark : bookMarks) {
                if (BookMarkTable.isBookMarkExist(bookMark.getBookId(), bookMark.getId())) {
                    if (bookMark.getIsDeleted()) {
                        BookMarkTable.deleteBookMark(bookMark.getBookId(), bookMark.getId());
                    }
                } else if (!bookMark.getIsDeleted()) {
                    BookMarkTable.insertBookMark(bookMark);
                }
            }
            promise.resolve(null);
        } catch (Throwable t) {
            promise.reject("ERROR", "Unable to parse and persist bookmarks", t);
        }
    }

    @ReactMethod
    public void persistHighlights(String highlights, Promise promise) {
        try {
            DbAdapter.ensureDatabase(getReactApplicationContext());
            Gson gson = new Gson();
            List<Highlight> highlightList = gson.fromJson(highlights, new TypeToken<List<Highlight>>() {
            }.getType());
            for (Highlight highlight : highlightList) {
                // Each highlight is passed on unchanged, and persistHighlight decides how to store
                // it.
                HighlightTable.persistHighlight(highlight);
            }
            promise.resolve(null);
        } catch (Throwable t) {
            promise.reject("ERROR", "Unable to parse and persist highlights", t);
        }
    }

    @ReactMethod
    public void deleteAllObjects(Promise promise) {
        try {
            // The database is deleted and then recreated, so later calls find empty tables instead
            // of a missing database.
            DbAdapter dbAdapter = new DbAdapter(getReactApplicationContext());
            dbAdapter.deleteDatabase();
            dbAdapter.createDatabase();
            removeAllBookStates();
            // Clears the remembered last-opened path, which could otherwise refer to a book whose
            // data was just wiped.
            FolioSharedPreferenceUtil.INSTANCE.removeSharedPreferencesKey("Last_Epub_path");
            promise.resolve(null);
        } catch (Throwable t) {
            promise.reject("ERROR", "Exception deleting all objects from SQLite", t);
        }
    }

    /**
     * Converts the JavaScript map to a HashMap and then through CollectionUtil.mapTo. There is no
     * promise, so errors are not reported back to JavaScript.
     */
    @ReactMethod
    public void saveBookNameToIsbnData(ReadableMap bookNameToIsbnMapReadableMap) {
        ReactApplicationContext context = getReactApplicationContext();
        DbAdapter dbAdapter = new DbAdapter(context);
        dbAdapter.updateBookInformationIfNeeded(context, CollectionUtil.mapTo(bookNameToIsbnMapReadableMap.toHashMap()));
    }

    @ReactMethod
    public void onBookRemoved(String bookName, String isbn) {
        // Defaults to "" when the key is unset, and a path counts as this book's when it ends with
        // the ISBN. An empty ISBN matches every path.
        String lastReadFilePath = FolioSharedPreferenceUtil.INSTANCE.getSharedPreferencesString("Last_Epub_path", "");
        if (lastReadFilePath != null && lastReadFilePath.endsWith(isbn)) {
            FolioSharedPreferenceUtil.INSTANCE.removeSharedPreferencesKey("Last_Epub_path");
        }

        ReactApplicationContext context = getReactApplicationContext();
        BookStatePreferenceStorage bookStatePreferenceStorage = new BookStatePreferenceStorage(context);
        // Book state is keyed by book name, not ISBN, so both arguments are needed.
        bookStatePreferenceStorage.removeBookState(bookName);
    }

    /**
     * Shared by deleteAllObjects to drop every saved book state in one call.
     */
    private void removeAllBookStates() {
        ReactApplicationContext context = getReactApplicationContext();
        BookStatePreferenceStorage bookStatePreferenceStorage = new BookStatePreferenceStorage(context);
        bookStatePreferenceStorage.removeAllBookStates();
    }
}

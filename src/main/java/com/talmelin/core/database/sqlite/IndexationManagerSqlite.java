/*
 * Stores and searches the text of book pages in a separate SQLite database, one row per page
 * holding the book id, page id and plain content. Rows are added through insertRowIndexation and
 * removed a whole book at a time through removeIndexation. The count and page-list reads let
 * callers see how much of a book has been indexed. A search loads every page of the book and scans
 * the text in Java for the query, ignoring case, and collects a short excerpt around each match.
 */
package com.talmelin.core.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talmelin.core.database.core.IDatabaseIndexation;
import com.talmelin.core.ui.search.SearchContentResult;

import java.util.ArrayList;
import java.util.Locale;

/**
 * SQLite store of the full-text index: one row of plain text per book page.
 */
public class IndexationManagerSqlite extends SQLiteOpenHelper implements IDatabaseIndexation {

    /** Characters of text kept on each side of a match in search results. */
    private static final int EXCERPT = 40;

    public IndexationManagerSqlite(Context context) {
        // The version is fixed at 1 and onUpgrade is empty, so onCreate runs only when the file is
        // first created.
        super(context, "talmelin_indexation.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE indexation (book_id TEXT, page_id TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized int getPagesCount(String bookId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM indexation WHERE book_id = ?", new String[]{bookId})) {
            // Returns 0 for a book with no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    @Override
    public synchronized ArrayList<String> getIndexedPages(String bookId) {
        ArrayList<String> pages = new ArrayList<>();
        // There is no ORDER BY, so the pages come back in no set order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT page_id FROM indexation WHERE book_id = ?", new String[]{bookId})) {
            while (cursor.moveToNext()) pages.add(cursor.getString(0));
        }
        return pages;
    }

    @Override
    public synchronized void removeIndexation(String bookId) {
        getWritableDatabase().delete("indexation", "book_id = ?", new String[]{bookId});
    }

    /** Pages of the book whose text holds the query (any case), with an excerpt around each match. */
    @Override
    public synchronized ArrayList<SearchContentResult> searchForBookId(String bookId, String query) {
        ArrayList<SearchContentResult> results = new ArrayList<>();
        String needle = query.toLowerCase(Locale.ROOT);
        // An empty needle would match at every index without moving forward, so the method returns
        // no results at once.
        if (needle.isEmpty()) return results;
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT page_id, content FROM indexation WHERE book_id = ?", new String[]{bookId})) {
            while (cursor.moveToNext()) {
                String text = cursor.getString(1);
                String lower = text.toLowerCase(Locale.ROOT);
                ArrayList<String> excerpts = new ArrayList<>();
                // The next search starts just after the previous match, so matches never overlap:
                // "aa" in "aaaa" is found 2 times, not 3.
                for (int at = lower.indexOf(needle); at >= 0; at = lower.indexOf(needle, at + needle.length())) {
                    // The excerpt is clamped to the text bounds. A 3-character match at 100 in a
                    // 500-character page gives substring(60, 143); a match at 10 starts the
                    // excerpt at 0.
                    excerpts.add(text.substring(Math.max(0, at - EXCERPT), Math.min(text.length(), at + needle.length() + EXCERPT)));
                }
                if (!excerpts.isEmpty()) {
                    SearchContentResult result = new SearchContentResult(bookId, cursor.getString(0), excerpts);
                    // Keeps the query as the caller typed it, not the lowercased form.
                    result.setSearchString(query);
                    results.add(result);
                }
            }
        }
        return results;
    }

    @Override
    public synchronized void insertRowIndexation(ArrayList row) {
        ContentValues values = new ContentValues();
        // The list must hold the book id, page id and content as Strings at indexes 0, 1 and 2;
        // any other type fails the cast with a ClassCastException.
        values.put("book_id", (String) row.get(0));
        values.put("page_id", (String) row.get(1));
        values.put("content", (String) row.get(2));
        getWritableDatabase().insert("indexation", null, values);
    }
}

/*
 * Maps Highlight objects to and from rows of the SQLite highlight table. The column names build
 * the CREATE, DROP and per-book duplicate statements. Highlights become ContentValues for writes,
 * and cursor rows become Highlights for reads. Every read and write goes through DbAdapter, with
 * queries filtered by book id (optionally by page and the isDeleted flag) and ordered by creation
 * date. Deleting is soft: the row stays, flagged as deleted, and the update methods stamp the
 * last-modified date before writing.
 */
package com.gallelio.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.gallelio.model.Highlight;
import com.gallelio.util.AppUtil;
import com.gallelio.util.StringUtils;

import java.util.ArrayList;

/**
 * Constants for {@link Highlight} SQLite table structure
 */
public class HighlightTable {

    public static String TAG = HighlightTable.class.getSimpleName();
    public static String TABLE_NAME = "highlight_table";

    public static String ID = "id";
    public static String COL_BOOK_ID = "bookId";
    public static String COL_CONTENT = "content";
    public static String COL_CREATION_DATE = "creationDate";
    /**
     * Soft-delete flag stored as INTEGER 0 or 1; the visible-highlight queries match it against
     * the string "0".
     */
    private static String COL_IS_DELETED = "isDeleted";
    public static String COL_LAST_MODIFIED_DATE = "lastModifiedDate";
    public static String COL_NOTE = "note";
    public static String COL_PAGE = "page";
    public static String COL_SERIALIZED_RANGE = "serializedRange";
    public static String COL_TYPE = "type";

    /**
     * Rows are read back by column name through getColumnIndex, so this array's order does not
     * affect parsing.
     */
    private static String[] ALL_COLUMNS =
            {ID, COL_BOOK_ID, COL_CONTENT, COL_CREATION_DATE, COL_IS_DELETED,
                    COL_LAST_MODIFIED_DATE, COL_NOTE, COL_PAGE, COL_SERIALIZED_RANGE, COL_TYPE};


    /**
     * Starts with " (" so it can follow any table name; Migration1To2 appends it to its temporary
     * table names to get an identical structure.
     */
    public static String SQL_TABLE_STRUCTURE =
            " ( " +
                    ID + " TEXT PRIMARY KEY," +
                    COL_BOOK_ID + " TEXT," +
                    COL_CONTENT + " TEXT," +
                    COL_CREATION_DATE + " TEXT," +
                    COL_IS_DELETED + " INTEGER DEFAULT 0 NOT NULL," +
                    COL_LAST_MODIFIED_DATE + " TEXT," +
                    COL_NOTE + " TEXT," +
                    COL_PAGE + " INTEGER," +
                    COL_SERIALIZED_RANGE + " TEXT," +
                    COL_TYPE + " TEXT" +

                    ")";

    public static String SQL_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_TABLE_STRUCTURE;

    static String SQL_DROP =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    // SQL to copy the highlights of a book, appending a suffix to each id and setting a new bookId
    private static String[] COLUMNS_FOR_DUPLICATE =
            {COL_CONTENT, COL_CREATION_DATE, COL_IS_DELETED, COL_LAST_MODIFIED_DATE,
                    COL_NOTE, COL_PAGE, COL_SERIALIZED_RANGE, COL_TYPE};

    /**
     * Takes three bound arguments in order: a suffix appended to each id, the new bookId, and the
     * source bookId. The SELECT lists id, bookId, then the remaining columns in table-definition
     * order, because INSERT without a column list fills columns positionally. For example, id "h1"
     * with suffix "_copy" becomes "h1_copy"; a suffix yielding an existing id violates the primary
     * key.
     */
    static final String SQL_DUPLICATE_HIGHLIGHT = "INSERT INTO " + TABLE_NAME +
            " SELECT " + ID + "||?, ?, " +
            StringUtils.join(", ", COLUMNS_FOR_DUPLICATE) + " FROM " + TABLE_NAME +
            " WHERE " + COL_BOOK_ID + " = ?";

    /**
     * Includes all ten columns, id among them, so an update through these values rewrites every
     * column of the row.
     */
    private static ContentValues getHighlightContentValues(Highlight highlight) {

        ContentValues values = new ContentValues();
        values.put(ID, highlight.getId());
        values.put(COL_BOOK_ID, highlight.getBookId());
        values.put(COL_CONTENT, highlight.getContent());
        values.put(COL_CREATION_DATE, highlight.getCreationDate());
        values.put(COL_IS_DELETED, highlight.getIsDeleted());
        values.put(COL_LAST_MODIFIED_DATE, highlight.getLastModifiedDate());
        values.put(COL_NOTE, highlight.getNote());
        values.put(COL_PAGE, highlight.getPage());
        values.put(COL_SERIALIZED_RANGE, highlight.getSerializedRange());
        values.put(COL_TYPE, highlight.getType());

        return values;
    }

    /**
     * Matches bookId, page and isDeleted = 0 by equality, with the page passed as its decimal
     * string. Sorting on the TEXT creation date is chronological only because the dates share one
     * fixed ISO layout.
     */
    public static ArrayList<Highlight> getAllVisibleHighlightsInChapterSorted(String bookId, Integer page) {
        ArrayList<Highlight> highlights = new ArrayList<Highlight>();

        try (Cursor cursor = DbAdapter.getAllByKeysSorted(TABLE_NAME, ALL_COLUMNS,
                new String[]{COL_BOOK_ID, COL_PAGE, COL_IS_DELETED},
                new String[]{bookId, String.valueOf(page), String.valueOf(0)},
                COL_CREATION_DATE)) {
            // A null cursor simply yields an empty list; try-with-resources skips closing a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                highlights.add(getHighlightFromCursor(cursor));
            }
        }

        return highlights;
    }

    public static ArrayList<Highlight> getAllVisibleHighlightsSorted(String bookId) {
        ArrayList<Highlight> highlights = new ArrayList<Highlight>();

        try (Cursor cursor = DbAdapter.getAllByKeysSorted(TABLE_NAME, ALL_COLUMNS,
                new String[]{COL_BOOK_ID, COL_IS_DELETED}, new String[]{bookId, String.valueOf(0)},
                COL_CREATION_DATE)) {
            while (cursor != null && cursor.moveToNext()) {
                highlights.add(getHighlightFromCursor(cursor));
            }
        }

        return highlights;
    }

    /**
     * Unlike the visible variants, this applies no isDeleted filter, so soft-deleted highlights
     * are included.
     */
    public static ArrayList<Highlight> getAllHighlightsSorted(String bookId) {
        ArrayList<Highlight> highlights = new ArrayList<Highlight>();

        try (Cursor cursor = DbAdapter.getAllByKeySorted(TABLE_NAME, ALL_COLUMNS, COL_BOOK_ID,
                bookId, COL_CREATION_DATE)) {
            while (cursor != null && cursor.moveToNext()) {
                highlights.add(getHighlightFromCursor(cursor));
            }
        }

        return highlights;
    }

    public static Highlight getHighlight(String id) {
        try (Cursor cursor = DbAdapter.getAllByKey(TABLE_NAME, ALL_COLUMNS, ID, id)) {
            // Returns null when no row matches; id is the primary key, so at most one row can
            // match.
            if (cursor == null || !cursor.moveToFirst()) return null;
            return getHighlightFromCursor(cursor);
        }
    }

    private static Highlight getHighlightFromCursor(Cursor cursor) {
        // Any isDeleted value other than 1 is read as false.
        return new Highlight(cursor.getString(cursor.getColumnIndex(ID)),
                cursor.getString(cursor.getColumnIndex(COL_BOOK_ID)),
                cursor.getString(cursor.getColumnIndex(COL_CONTENT)),
                cursor.getString(cursor.getColumnIndex(COL_CREATION_DATE)),
                cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)) == 1,
                cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE)),
                cursor.getString(cursor.getColumnIndex(COL_NOTE)),
                cursor.getInt(cursor.getColumnIndex(COL_PAGE)),
                cursor.getString(cursor.getColumnIndex(COL_SERIALIZED_RANGE)),
                cursor.getString(cursor.getColumnIndex(COL_TYPE))
        );
    }

    /**
     * Mutates the caller's object (deleted flag set, type cleared to "") and writes it through
     * updateHighlight, which also stamps the last-modified date.
     */
    public static void markHighlightDeleted(Highlight highlight) {
        highlight.setIsDeleted(true);
        highlight.setType("");
        updateHighlight(highlight);
    }

    public static void insertHighlight(Highlight highlight) {
        // The outcome is only logged; callers get no indication that the insert failed.
        if (DbAdapter.insert(TABLE_NAME, getHighlightContentValues(highlight))) {
            Log.d(TAG, "highlight inserted successfully " + highlight.toString());
        } else {
            Log.d(TAG, "error while highlight inserting");
        }
    }

    public static void persistHighlight(Highlight highlight) {
        // Hands the full row to DbAdapter.persist, which the logs describe as insert-or-update; as
        // with insert, failure is only logged.
        if (DbAdapter.persist(TABLE_NAME, getHighlightContentValues(highlight))) {
            Log.d(TAG, "highlight inserted or updated successfully " + highlight.toString());
        } else {
            Log.d(TAG, "error while highlight inserting or updating");
        }
    }

    public static void updateHighlight(Highlight highlight) {
        // The timestamp is set on the caller's object before the values are built, so the object
        // carries the new date even if the update fails.
        highlight.setLastModifiedDate(AppUtil.getISODateTimeNow());

        if (DbAdapter.update(TABLE_NAME, ID, highlight.getId(), getHighlightContentValues(highlight))) {
            Log.d(TAG, "highlight updated successfully");
        } else {
            Log.d(TAG, "error while highlight updating");
        }
    }

    /**
     * Writes only type and lastModifiedDate for the given id, leaving the other columns untouched;
     * no Highlight object is read or changed.
     */
    public static void updateHighlightStyle(String highlightId, String style) {

        ContentValues values = new ContentValues();
        values.put(COL_TYPE, style);
        values.put(COL_LAST_MODIFIED_DATE, AppUtil.getISODateTimeNow());

        if (DbAdapter.update(TABLE_NAME, ID, highlightId, values)) {
            Log.d(TAG, "highlight updated successfully");
        } else {
            Log.d(TAG, "error while highlight updating");
        }
    }
}

/*
 * Stores reader bookmarks in a SQLite table through static helpers, delegating every database call
 * to DbAdapter's shared connection. The column constants build the CREATE statement, the read
 * projection and a row-copy statement used when book ids are migrated. getBookMarkContentValues
 * and getBookMarkFromCursor convert in each direction, and every read goes through the second.
 * Reads match a row on the pair of book id and bookmark id, and return an empty list, null or
 * false when DbAdapter hands back no cursor. Removal is either soft, by setting the isDeleted flag
 * and refreshing the modification date, or a hard row delete.
 */
package com.gallelio.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.gallelio.bookmarks.BookMark;
import com.gallelio.util.AppUtil;
import com.gallelio.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookMarkTable {

    public static String TAG = BookMarkTable.class.getSimpleName();

    public static String TABLE_NAME = "bookmark_table";

    // columns
    public static String ID = "id";
    public static String COL_BOOK_ID = "bookId";
    public static String COL_CREATION_DATE = "creationDate";
    private static String COL_IS_DELETED = "isDeleted";
    public static String COL_LAST_MOD_DATE = "lastModifiedDate";
    public static String COL_PAGE_NUMBER = "metadataPageNumber"; // page number of metadata sequence
    public static String COL_PAGE = "page";
    public static String COL_SNIPPET = "snippet";

    /**
     * Projection for every read; getBookMarkFromCursor looks columns up by name, so the order here
     * does not matter.
     */
    private static String[] ALL_COLUMNS = {ID, COL_BOOK_ID, COL_CREATION_DATE, COL_IS_DELETED, COL_LAST_MOD_DATE, COL_PAGE_NUMBER, COL_PAGE, COL_SNIPPET};

    /**
     * The primary key is the id column alone, although lookups match on bookId and id together;
     * isDeleted defaults to 0, and both dates are stored as text.
     */
    public static String SQL_TABLE_STRUCTURE =
            " ( " +
                    ID + " TEXT PRIMARY KEY ," +
                    COL_BOOK_ID + " TEXT," +
                    COL_PAGE_NUMBER + " INTEGER," +
                    COL_PAGE + " INTEGER," +
                    COL_SNIPPET + " TEXT," +
                    COL_CREATION_DATE + " TEXT," +
                    COL_LAST_MOD_DATE + " TEXT," +
                    COL_IS_DELETED + " INTEGER DEFAULT 0 NOT NULL" +
                    ")";

    public static String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_TABLE_STRUCTURE;

    static String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * INSERT INTO without a column list fills columns in declared order, so this list must follow
     * the table order after id and bookId: page number, page, snippet, creation date, modification
     * date, deletion flag.
     */
    private static String[] COLUMNS_FOR_DUPLICATE = {
            COL_PAGE_NUMBER,
            COL_PAGE,
            COL_SNIPPET,
            COL_CREATION_DATE,
            COL_LAST_MOD_DATE,
            COL_IS_DELETED
    };

    /**
     * Takes three bind values: a suffix appended to each copied id, the new bookId, and the bookId
     * to copy from. With "_____0", an ISBN and a title, a row "abc" under that title is copied as
     * "abc_____0" under the ISBN, so the primary key stays unique.
     */
    static final String SQL_DUPLICATE_BOOKMARK =
            "INSERT INTO " + BookMarkTable.TABLE_NAME +
                    " SELECT " + BookMarkTable.ID + "||?, ?, " +
                    StringUtils.join(", ", COLUMNS_FOR_DUPLICATE) +
                    " FROM " + BookMarkTable.TABLE_NAME +
                    " WHERE " + BookMarkTable.COL_BOOK_ID + " = ?";

    /**
     * Writes all eight columns including the id, so an update through these values rewrites the
     * whole row.
     */
    private static ContentValues getBookMarkContentValues(BookMark bookMark) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, bookMark.getId());
        contentValues.put(COL_BOOK_ID, bookMark.getBookId());
        contentValues.put(COL_CREATION_DATE, bookMark.getCreationDate());
        contentValues.put(COL_IS_DELETED, bookMark.getIsDeleted());
        contentValues.put(COL_LAST_MOD_DATE, bookMark.getLastModifiedDate());
        contentValues.put(COL_PAGE_NUMBER, bookMark.getMetadataPageNumber());
        contentValues.put(COL_PAGE, bookMark.getPage());
        contentValues.put(COL_SNIPPET, bookMark.getSnippet());
        return contentValues;
    }

    /**
     * Returns rows for one book in descending order of the creationDate text; deleted rows are
     * kept unless filtering is requested, and a null cursor gives an empty list.
     */
    public static List<BookMark> getAllBookMarks(String bookId,
                                                 Boolean shouldFilterOutIsDeleted) {
        String sortOrder = COL_CREATION_DATE + " DESC";
        List<BookMark> bookMarkList = new ArrayList<>();
        try (Cursor cursor = DbAdapter.getAllByKeySorted(
                TABLE_NAME, ALL_COLUMNS, COL_BOOK_ID, bookId, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                BookMark bookMark = getBookMarkFromCursor(cursor);
                // A row is dropped only when it is both deleted and filtering was asked for.
                if (!(bookMark.getIsDeleted() && shouldFilterOutIsDeleted)) {
                    bookMarkList.add(bookMark);
                }
            }
        }
        return bookMarkList;
    }

    /**
     * Returns the first row matching both ids, or null when there is none or no database is open.
     */
    public static BookMark getBookMarkById(String bookId, String id) {
        try (Cursor cursor = DbAdapter.getAllByKeys(
                TABLE_NAME, ALL_COLUMNS, new String[]{COL_BOOK_ID, ID}, new String[]{bookId, id}
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                return getBookMarkFromCursor(cursor);
            }
            return null;
        }
    }

    /**
     * isDeleted is stored as an integer, and only the value 1 reads as true.
     */
    private static BookMark getBookMarkFromCursor(Cursor cursor) {
        return new BookMark(
                cursor.getString(cursor.getColumnIndex(ID)),
                cursor.getString(cursor.getColumnIndex(COL_BOOK_ID)),
                cursor.getString(cursor.getColumnIndex(COL_CREATION_DATE)),
                cursor.getInt(cursor.getColumnIndex(COL_IS_DELETED)) == 1,
                cursor.getString(cursor.getColumnIndex(COL_LAST_MOD_DATE)),
                cursor.getInt(cursor.getColumnIndex(COL_PAGE_NUMBER)),
                cursor.getInt(cursor.getColumnIndex(COL_PAGE)),
                cursor.getString(cursor.getColumnIndex(COL_SNIPPET))
        );
    }

    /**
     * Replaces an existing bookmark by deleting it and inserting again; if that delete fails the
     * insert is skipped, and the outcome is only logged, never returned.
     */
    public static void insertBookMark(BookMark bookMark) {
        if (isBookMarkExist(bookMark.getBookId(), bookMark.getId())) {
            boolean success = deleteBookMark(bookMark.getBookId(), bookMark.getId());
            if (!success) {
                return;
            }
        }
        if (DbAdapter.insert(TABLE_NAME, getBookMarkContentValues(bookMark))) {
            Log.d(TAG, "Bookmark inserted successfully");
        } else {
            Log.d(TAG, "error while bookmark inserting");
        }
    }

    /**
     * Loads the row first; a missing row reaches the other overload as null and yields false.
     */
    public static boolean markAsDeleted(String bookId, String bookMarkId) {
        BookMark bookMark = getBookMarkById(bookId, bookMarkId);
        return markAsDeleted(bookMark);
    }

    /**
     * Mutates the given object, then updates by id alone; it returns true whenever the update is
     * issued, without checking how many rows changed, and false if already deleted or null.
     */
    public static boolean markAsDeleted(BookMark bookMark) {
        if (bookMark != null && !bookMark.getIsDeleted()) {
            bookMark.setIsDeleted(true);
            bookMark.setLastModifiedDate(AppUtil.getISODateTimeNow());
            DbAdapter.update(TABLE_NAME, BookMarkTable.ID, bookMark.getId(),
                    getBookMarkContentValues(bookMark));
            return true;
        }
        return false;
    }

    /**
     * Both the book id and the bookmark id must match for a row to be removed.
     */
    public static boolean deleteBookMark(String bookId, String bookmarkId) {
        boolean result = DbAdapter.deleteById(TABLE_NAME,
                new String[]{COL_BOOK_ID, ID},
                new String[]{bookId, bookmarkId}
        );
        Log.d(TAG, result ? "bookmark deleted successfully" : "error while bookmark deleting");
        return result;
    }

    /**
     * True when the two-key lookup returns at least one row.
     */
    public static boolean isBookMarkExist(String bookId, String bookMarkId) {
        boolean exist = false;
        try (Cursor cursor = DbAdapter.getAllByKeys(
                TABLE_NAME, ALL_COLUMNS, new String[]{COL_BOOK_ID, ID}, new String[]{bookId, bookMarkId}
        )) {
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        }

        return exist;
    }

    private static String getDateTimeString(Date date) {
        return AppUtil.getISODateFormat().format(date);
    }

    /**
     * A string that cannot be parsed yields the current time.
     */
    private static Date getDateTime(String isoDateString) {
        try {
            return AppUtil.getISODateFormat().parse(isoDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

}

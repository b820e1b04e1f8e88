/*
 * Wraps one static SQLiteDatabase shared by every caller; the constructor or ensureDatabase must
 * run before the static helpers, which otherwise hit a null reference or return null cursors.
 * Helpers turn column names into "column=?" clauses joined with AND and pass values as bind
 * arguments. updateBookInformationIfNeeded performs a one-time data migration for version 2: it
 * deletes bookmark and highlight rows whose book id is not a known title, then rewrites each title
 * into its ISBNs, copying rows when a title has several. A shared-preference entry records the
 * version already migrated so the work runs once.
 */
package com.gallelio.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gallelio.util.FolioSharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DbAdapter {
    private static final String TAG = "FolioDbAdapter";
    /**
     * Appended to copied row ids followed by the copy index, for example "_____1".
     */
    public static final String DUPLICATE_SUFFIX = "_____";
    /**
     * Preference key holding the database version whose migration last completed; 0 when never
     * stored.
     */
    private static final String PREF_DATABASE_VERSION = "FolioDbVersion";

    /**
     * Static, so all instances share it; the constructor replaces it each time, while
     * ensureDatabase only fills it when null.
     */
    private static SQLiteDatabase mDatabase;

    public DbAdapter(Context context) {
        mDatabase = new FolioDatabaseHelper(context).getOpenedDatabase();
    }

    public static void ensureDatabase(Context context) {
        if (mDatabase == null) {
            mDatabase = new FolioDatabaseHelper(context).getOpenedDatabase();
        }
    }

    /**
     * SQLiteDatabase.insert returns the new row id or -1 on error, so any positive id counts as
     * success.
     */
    public static boolean insert(String tableName, ContentValues contentValues) {
        return mDatabase.insert(tableName, null, contentValues) > 0;
    }

    /**
     * The key is concatenated as a column name and the value is bound; true when at least one row
     * changed.
     */
    public static boolean update(String tableName, String key, String value, ContentValues contentValues) {
        return mDatabase.update(tableName, contentValues, key + "=?", new String[]{value}) > 0;
    }

    // replace entry if exist
    public static boolean persist(String tableName, ContentValues contentValues) {
        // replace removes a row that conflicts on a unique key before inserting, and returns the
        // new row id.
        return mDatabase.replace(tableName, null, contentValues) > 0;
    }

    /**
     * False when the table was already empty, since no row was removed.
     */
    public boolean deleteAll(String tableName) {
        return mDatabase.delete(tableName, null, null) > 0;
    }

    /**
     * The value array must hold exactly one element to fill the single placeholder.
     */
    public boolean deleteAll(String tableName, String key, String[] value) {
        return mDatabase.delete(tableName, key + "=?", value) > 0;
    }

    private Cursor getAll(String tableName, String[] projection, String key, String[] value, String SORT_ORDER) {
        return mDatabase.query(tableName, projection, key, value, null, null, SORT_ORDER);
    }

    public Cursor getAll(String tableName) {
        return getAll(tableName, null, null, null, null);
    }

    /**
     * The numeric id is bound as its string form.
     */
    public Cursor get(String tableName, long id, String[] projection, String key) throws SQLException {

        return mDatabase.query(tableName, projection, key + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
    }

    static Cursor getAllByKey(String tableName, String[] projection, String key, String value) throws SQLException {
        return getAllByKeySorted(tableName, projection, key, value, null);
    }

    /**
     * Returns null when no database is open, so callers must tolerate a null cursor.
     */
    static Cursor getAllByKeySorted(
            String tableName, String[] projection, String key, String value, String SORT_ORDER)
            throws SQLException {
        if (mDatabase == null) {
            System.out.println("Database is null.");
            return null;
        } else {
            return mDatabase.query(tableName, projection, key + "=?", new String[]{value}, null, null, SORT_ORDER, null);
        }
    }

    static Cursor getAllByKeys(String tableName, String[] projection, String[] key, String[] value)
            throws SQLException {
        return getAllByKeysSorted(tableName, projection, key, value, null);
    }

    /**
     * Keys {bookId, id} produce "bookId=? AND id=?", with values bound in the same order;
     * mismatched array lengths return null.
     */
    static Cursor getAllByKeysSorted(
            String tableName, String[] projection, String[] key, String[] value, String SORT_ORDER)
            throws SQLException {
        if (key.length != value.length) {
            return null;
        }

        StringBuilder whereString = new StringBuilder();
        for (int i = 0; i < key.length; i++) {
            String keyString = key[i];
            if (i == 0) {
                whereString.append(keyString).append("=?");
            } else {
                whereString.append(" AND ").append(keyString).append("=?");
            }
        }

        if (mDatabase == null) {
            System.out.println("Database is null.");
            return null;
        } else {
            return mDatabase.query(tableName, projection, whereString.toString(), value, null, null, SORT_ORDER, null);
        }
    }

    public Cursor get(String tableName, long id) throws SQLException {
        return get(tableName, id, null, FolioDatabaseHelper.KEY_ID);
    }

    static boolean deleteById(String tableName, String key, String value) {
        return mDatabase.delete(tableName, key + "=?", new String[]{value}) > 0;
    }

    /**
     * Builds the same AND clause as getAllByKeysSorted; false on mismatched lengths or when no row
     * was deleted.
     */
    static boolean deleteById(String tableName, String[] key, String[] value) {
        if (key.length != value.length) {
            return false;
        }

        String queryString = "";
        for (int i = 0; i < key.length; i++) {
            String keyString = key[i];
            if (i == 0) {
                queryString += keyString + "=?";
            } else {
                queryString += " AND " + keyString + "=?";
            }
        }

        return mDatabase.delete(tableName, queryString, value) > 0;
    }

    /**
     * Yields one row with one column; the caller must close the cursor.
     */
    public Cursor getMaxId(String tableName, String columnName) {
        return mDatabase.rawQuery("SELECT MAX(" + columnName + ") FROM " + tableName, null);
    }

    /**
     * Drops both tables; createDatabase recreates them, and IF NOT EXISTS makes it harmless when
     * they remain.
     */
    public void deleteDatabase() {
        mDatabase.execSQL(HighlightTable.SQL_DROP);
        mDatabase.execSQL(BookMarkTable.SQL_DROP);
    }

    public void createDatabase() {
        mDatabase.execSQL(HighlightTable.SQL_CREATE);
        mDatabase.execSQL(BookMarkTable.SQL_CREATE);
    }

    /**
     * Runs only when the open database is version 2 and the stored version is lower: with nothing
     * stored (0) and version 2 it proceeds, then stores 2 so later calls return early. Unknown
     * titles are deleted before renaming, so only rows for titles in the map get rewritten.
     */
    public void updateBookInformationIfNeeded(Context context, Map<String, ArrayList<String>> bookNameAndBackingIsbnsMap) {
        int previousDatabaseVersion = FolioSharedPreferenceUtil.INSTANCE.getSharedPreferencesInt(PREF_DATABASE_VERSION, 0);
        int currentDatabaseVersion = mDatabase.getVersion();
        boolean shouldUpdateBookNames = currentDatabaseVersion == 2 && previousDatabaseVersion < currentDatabaseVersion;
        if (!shouldUpdateBookNames) {
            return;
        }
        // get available book titles and equivalent isbn
        Set<String> validBookTitles = bookNameAndBackingIsbnsMap.keySet();
        // remove all intermediates titles from db table columns
        deleteDataForInvalidBooks(BookMarkTable.TABLE_NAME, BookMarkTable.COL_BOOK_ID, validBookTitles);
        deleteDataForInvalidBooks(HighlightTable.TABLE_NAME, HighlightTable.COL_BOOK_ID, validBookTitles);

        // replace all known titles to isbn from db table columns
        updateAllBookIds(BookMarkTable.TABLE_NAME, BookMarkTable.COL_BOOK_ID, bookNameAndBackingIsbnsMap, BookMarkTable.SQL_DUPLICATE_BOOKMARK);
        updateAllBookIds(HighlightTable.TABLE_NAME, HighlightTable.COL_BOOK_ID, bookNameAndBackingIsbnsMap, HighlightTable.SQL_DUPLICATE_HIGHLIGHT);
        // SQLExceptions are logged inside the helpers, so the version is stored even when a step
        // failed and the migration will not run again.
        FolioSharedPreferenceUtil.INSTANCE.putSharedPreferencesInt(PREF_DATABASE_VERSION, currentDatabaseVersion);
    }

    private void updateAllBookIds(String tableName, String columnName, Map<String, ArrayList<String>> bookNameAndBackingIsbnsMap, String sql) {
        for (Map.Entry<String, ArrayList<String>> entry : bookNameAndBackingIsbnsMap.entrySet()) {
            updateBookIds(tableName, columnName, entry.getKey(), entry.getValue(), sql);
        }
    }

    /**
     * For ISBNs [A, B, C] under title T: i=0 copies T's rows to A with suffix "_____0", i=1 copies
     * them to B with "_____1", and i=2 rewrites the original rows to C. The copies must come
     * first, since the final update changes the book id the copy statement selects on.
     */
    private void updateBookIds(String tableName, String columnName, String bookName, ArrayList<String> backingIsbns, String sql) {
        if (backingIsbns.isEmpty()) {
            return;
        }

        String whereClause = columnName + " = ? ";
        String[] whereArgs = new String[]{bookName};
        int lastIndex = backingIsbns.size() - 1;
        try {
            for (int i = 0; i < backingIsbns.size(); i++) {
                // Without a copy statement, only the last ISBN is applied and the others get no
                // rows.
                if (i == lastIndex) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(columnName, backingIsbns.get(lastIndex));
                    mDatabase.update(tableName, contentValues, whereClause, whereArgs);
                } else if (sql!=null&&!sql.isEmpty()) {
                    // Order matches the statement's placeholders: id suffix, new book id, old book
                    // id.
                    String[] queryArguments = new String[]{DUPLICATE_SUFFIX + i, backingIsbns.get(i), bookName};
                    mDatabase.execSQL(sql, queryArguments);
                }
            }
        } catch (SQLException e) {
            handleDatabaseException(e);
        }
    }

    /**
     * Two titles produce "bookId NOT IN ( ?, ?)"; an empty set returns early, leaving the table
     * untouched instead of building an empty list.
     */
    private void deleteDataForInvalidBooks(String tableName, String columnName, Set<String> validBookTitles) {
        if (validBookTitles.isEmpty()) {
            return;
        }
        StringBuilder deleteStringBuilder = new StringBuilder(columnName + " NOT IN (");
        int size = validBookTitles.size();
        for (int i = 0; i < size; i++) {
            deleteStringBuilder.append(" ?").append((i == size - 1) ? ")" : ",");
        }
        String[] whereArgs = validBookTitles.toArray(new String[size]);
        try {
            mDatabase.delete(tableName, deleteStringBuilder.toString(), whereArgs);
        } catch (SQLException e) {
            handleDatabaseException(e);
        }

    }

    /**
     * Only logs the message; callers carry on after the failed statement.
     */
    private void handleDatabaseException(SQLException e) {
        Log.e(TAG, e.getMessage());
    }

}

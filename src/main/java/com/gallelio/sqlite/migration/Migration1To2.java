package com.gallelio.sqlite.migration;

import android.database.sqlite.SQLiteDatabase;

import com.gallelio.sqlite.BookMarkTable;
import com.gallelio.sqlite.HighlightTable;
import com.gallelio.util.StringUtils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Migration from version 1 to version 2
 */
public class Migration1To2 {

    private static final String CREATE_TEMP_TABLE = "CREATE TEMPORARY TABLE ";
    private static final String DROP_TABLE = "DROP TABLE ";
    private static final String INSERT_INTO = "INSERT INTO ";

    /**
     * The trailing space is needed because the name is concatenated straight before the structure
     * and "SELECT" text.
     */
    private static final String TABLE_BOOKMARK_TEMP = BookMarkTable.TABLE_NAME + "_temp ";
    private static final String CREATE_TABLE_BOOKMARK_TEMP = CREATE_TEMP_TABLE + TABLE_BOOKMARK_TEMP + BookMarkTable.SQL_TABLE_STRUCTURE;
    private static final String[] BOOKMARK_NEW_FIELDS_TO_SAVE = {BookMarkTable.ID, BookMarkTable.COL_BOOK_ID, BookMarkTable.COL_PAGE_NUMBER, BookMarkTable.COL_PAGE, BookMarkTable.COL_SNIPPET, BookMarkTable.COL_CREATION_DATE, BookMarkTable.COL_LAST_MOD_DATE};
    /**
     * Paired by position with BOOKMARK_NEW_FIELDS_TO_SAVE, so both arrays must keep the same
     * length and order.
     */
    private static final String[] BOOKMARK_OLD_FIELDS_TO_SAVE = {"bookmarkId", BookMarkTable.COL_BOOK_ID, "pageNumber", "currentPagerPosition", "content", "date", "date"}; // the old date field fills both the creation date and the last modified date
    private static final String COPY_BOOKMARKS_TO_TEMP_TABLE = INSERT_INTO + TABLE_BOOKMARK_TEMP + " (" + StringUtils.join(",", BOOKMARK_NEW_FIELDS_TO_SAVE) + ")  SELECT " + StringUtils.join(",", BOOKMARK_OLD_FIELDS_TO_SAVE) + " FROM " + BookMarkTable.TABLE_NAME;

    /**
     * SELECT * works only because the temp table and the recreated table come from the same
     * SQL_TABLE_STRUCTURE.
     */
    private static final String COPY_BOOKMARKS_TO_NEW_TABLE = INSERT_INTO + BookMarkTable.TABLE_NAME + " SELECT * FROM " + TABLE_BOOKMARK_TEMP;

    private static final String TABLE_HIGHLIGHT_TEMP = HighlightTable.TABLE_NAME + "_temp ";
    private static final String CREATE_TABLE_HIGHLIGHT_TEMP = CREATE_TEMP_TABLE + TABLE_HIGHLIGHT_TEMP + HighlightTable.SQL_TABLE_STRUCTURE;
    private static final String[] HIGHLIGHT_NEW_FIELDS_TO_SAVE = {HighlightTable.ID, HighlightTable.COL_BOOK_ID, HighlightTable.COL_CONTENT, HighlightTable.COL_CREATION_DATE, HighlightTable.COL_LAST_MODIFIED_DATE, HighlightTable.COL_NOTE, HighlightTable.COL_PAGE, HighlightTable.COL_SERIALIZED_RANGE, HighlightTable.COL_TYPE};
    /**
     * isDeleted is not copied, so every migrated highlight gets the default 0.
     */
    private static final String[] HIGHLIGHT_OLD_FIELDS_TO_SAVE = {"highlightId", HighlightTable.COL_BOOK_ID, HighlightTable.COL_CONTENT, "date", "date", HighlightTable.COL_NOTE, HighlightTable.COL_PAGE, HighlightTable.COL_SERIALIZED_RANGE, HighlightTable.COL_TYPE}; // old columns in the order of the new ones; the old date field fills both the creation date and the last modified date
    private static final String COPY_HIGHLIGHTS_TO_TEMP = INSERT_INTO + TABLE_HIGHLIGHT_TEMP + "( " + StringUtils.join(", ", HIGHLIGHT_NEW_FIELDS_TO_SAVE) + ")  SELECT " + StringUtils.join(",", HIGHLIGHT_OLD_FIELDS_TO_SAVE) + " FROM " + HighlightTable.TABLE_NAME;
    private static final String COPY_HIGHLIGHTS_TO_NEW_TABLE = INSERT_INTO + HighlightTable.TABLE_NAME + " SELECT * FROM " + TABLE_HIGHLIGHT_TEMP;

    private SQLiteDatabase db;

    public Migration1To2(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * migrate bookmark and highlight table from version one of this table structure to version two
     */
    public void migrate() {
        // One offset, taken now, is applied to every old date. Dates saved under a different
        // daylight saving offset end up off by that difference. For UTC+1, 3600000 ms gives 3600
        // s.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        long timeZoneOffsetSec = TimeUnit.MILLISECONDS.toSeconds(offset);
        // Any exception skips setTransactionSuccessful, so endTransaction rolls back both tables
        // together.
        try {
            db.beginTransaction();
            migrateBookmarks(timeZoneOffsetSec);
            migrateHighlights(timeZoneOffsetSec);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * migrate the bookmark table from the first version to the second by creating a temp table and transferring data into the temp table, then update the old table structure,
     * and fill the old one with the temp table content
     *
     * @param timeZoneOffsetSec the offset time for the timezone in seconds
     */
    private void migrateBookmarks(long timeZoneOffsetSec) {

        // copy old bookmark into the right columns of a temp table
        db.execSQL(CREATE_TABLE_BOOKMARK_TEMP);
        db.execSQL(COPY_BOOKMARKS_TO_TEMP_TABLE);

        //use temp table to change the date format into the new one
        updateDateFormatToISO(TABLE_BOOKMARK_TEMP, BookMarkTable.COL_CREATION_DATE, timeZoneOffsetSec);
        updateDateFormatToISO(TABLE_BOOKMARK_TEMP, BookMarkTable.COL_LAST_MOD_DATE, timeZoneOffsetSec);

        // update the bookmarks table structure
        db.execSQL(DROP_TABLE + BookMarkTable.TABLE_NAME);
        db.execSQL(BookMarkTable.SQL_CREATE);

        // copy the bookmarks from the temp table to the updated structure bookmark table
        db.execSQL(COPY_BOOKMARKS_TO_NEW_TABLE);
        db.execSQL(DROP_TABLE + TABLE_BOOKMARK_TEMP);
    }

    /**
     * migrate the highlight table from the first version to the second by creating a temp table and transferring data into the temp table, then update the old table structure,
     * and fill the old one with the temp table content
     *
     * @param timeZoneOffsetSec the offset time for the timezone in seconds
     */
    private void migrateHighlights(long timeZoneOffsetSec) {

        // copy old highlights into the right columns of a temp table
        db.execSQL(CREATE_TABLE_HIGHLIGHT_TEMP);
        db.execSQL(COPY_HIGHLIGHTS_TO_TEMP);

        //use temp table to change the date format into the new one
        updateDateFormatToISO(TABLE_HIGHLIGHT_TEMP, HighlightTable.COL_CREATION_DATE, timeZoneOffsetSec);
        updateDateFormatToISO(TABLE_HIGHLIGHT_TEMP, HighlightTable.COL_LAST_MODIFIED_DATE, timeZoneOffsetSec);

        // update the highlight table structure
        db.execSQL(DROP_TABLE + HighlightTable.TABLE_NAME);
        db.execSQL(HighlightTable.SQL_CREATE);

        // copy the highlights from the temp table to the updated structure highlight table
        db.execSQL(COPY_HIGHLIGHTS_TO_NEW_TABLE);
        db.execSQL(DROP_TABLE + TABLE_HIGHLIGHT_TEMP);
    }

    /**
     * change the date into the specified field of the specified table
     *
     * @param tableName         the table in which the date is getting changed
     * @param fieldToMigrate    the date field to convert to the format YYYY-MM-DDTHH:mm:ssZ
     * @param timeZoneOffsetSec the offset time for the timezone in seconds
     */
    private void updateDateFormatToISO(String tableName, String fieldToMigrate, long timeZoneOffsetSec) {

        // The negated offset turns local time into UTC. With 3600 s, a stored 10:00 becomes
        // 09:00Z. strftime yields NULL for values SQLite cannot parse as dates.
        String updateDate =
                "UPDATE " + tableName + " SET " + fieldToMigrate + " = strftime('%Y-%m-%dT%H:%M:%SZ', " + fieldToMigrate + ", '" + (-timeZoneOffsetSec) + " seconds')";

        db.execSQL(updateDate);
    }
}

package com.gallelio.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallelio.sqlite.migration.Migration1To2;

public class FolioDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteOpenHelper";

    private static final String DATABASE_NAME = "GalleLio.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * Static, so every helper instance reuses one handle until it is closed.
     */
    private static SQLiteDatabase database;
    static final String KEY_ID = "_id";

    /**
     * Constructor
     *
     * @param context to use to open or create the database
     */
    public FolioDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteDatabase getOpenedDatabase() {
        // Reopens if a previous handle was closed.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    @Override
    public void close() {
        // Clearing the static lets the next getOpenedDatabase open a fresh handle.
        super.close();
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Called only once, first time when database is created so that you can create the tables.
     *
     * @param db database to create new database
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL(HighlightTable.SQL_CREATE);
        db.execSQL(BookMarkTable.SQL_CREATE);
    }

    /**
     * Called when the database needs to be upgraded to a newer version
     *
     * @param db         database of older version
     * @param oldVersion older version
     * @param newVersion newer version
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only databases older than version 2 are migrated. New installs go through onCreate
        // instead.
        if (oldVersion < 2) {
            new Migration1To2(db).migrate();
        }
    }

}

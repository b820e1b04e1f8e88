package com.talmelin.core.database.realm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.talmelin.core.database.core.IDatabaseIndexationBook;
import com.talmelin.core.database.core.IDatabaseUser;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.Indexation.IndexationBook;
import com.talmelin.core.managers.Indexation.IndexationPage;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.models.LoginHistory;
import com.talmelin.core.models.UserCredentials;

import java.util.ArrayList;

/**
 * The SDK's object store (users, login history, and the queue of book pages waiting to be indexed). It keeps each object as JSON in an SQLite
 * database of the app.
 */
public class DatabaseManagerRealm implements IDatabaseUser, IDatabaseIndexationBook {

    private static final String TAG = "DatabaseManagerRealm";
    private final Gson gson = new Gson();
    private SQLiteOpenHelper helper;

    public DatabaseManagerRealm() {
    }

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(DatabaseManager.getContext(), "talmelin_store.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE last_user (id INTEGER PRIMARY KEY, json TEXT)");
                    db.execSQL("CREATE TABLE login_history (login TEXT, date INTEGER)");
                    db.execSQL("CREATE TABLE indexation_queue (book_id TEXT, page_id TEXT, local_path TEXT, position INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    @Override
    public ArrayList<String> getUserIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT DISTINCT login FROM login_history ORDER BY date", null)) {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        }
        return ids;
    }

    @Override
    public void displayAllLoggedUsers(Context context) {
        for (String id : getUserIds(context)) {
            Log.d(TAG, "user " + id);
        }
    }

    @Override
    public UserCredentials loadLastLoggedUser(Context context) {
        try (Cursor cursor = db().rawQuery("SELECT json FROM last_user WHERE id = 1", null)) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), UserCredentials.class) : null;
        }
    }

    @Override
    public void deleteAllLoggedUsers(Context context) {
        db().delete("last_user", null, null);
    }

    @Override
    public void saveLoginHistory(Context context, LoginHistory loginHistory) {
        ContentValues values = new ContentValues();
        values.put("login", loginHistory.getLogin());
        values.put("date", loginHistory.getDate() != null ? loginHistory.getDate().getTime() : 0);
        db().insert("login_history", null, values);
    }

    @Override
    public void saveLastLoggedUser(UserCredentials credentials) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("json", gson.toJson(credentials));
        db().insertWithOnConflict("last_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized boolean hasBookIndexation() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM indexation_queue", null)) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** Queues the pages; each keeps the page file the installed book names for it. */
    @Override
    public synchronized void addBookIndexation(String bookId, ArrayList<String> pageIds) {
        Book book = ContentManager.getInstance().loadBookContentStructure(bookId);
        SQLiteDatabase db = db();
        int position = 0;
        for (String pageId : pageIds) {
            String target = book != null ? book.getPageTarget(pageId) : null;
            ContentValues values = new ContentValues();
            values.put("book_id", bookId);
            values.put("page_id", pageId);
            values.put("local_path", target != null ? target : pageId);
            values.put("position", position++);
            db.insert("indexation_queue", null, values);
        }
    }

    @Override
    public synchronized void removeBookIndexation(String bookId) {
        db().delete("indexation_queue", "book_id = ?", new String[]{bookId});
    }

    @Override
    public synchronized Iterable<IndexationBook> getBookIndexations() {
        ArrayList<IndexationBook> books = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT book_id, COUNT(*) FROM indexation_queue GROUP BY book_id", null)) {
            while (cursor.moveToNext()) books.add(new IndexationBook(cursor.getString(0), cursor.getLong(1)));
        }
        return books;
    }

    @Override
    public synchronized Iterable<IndexationPage> getIndexedPages(String bookId) {
        ArrayList<IndexationPage> pages = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT page_id, local_path FROM indexation_queue WHERE book_id = ? ORDER BY position", new String[]{bookId})) {
            while (cursor.moveToNext()) pages.add(new IndexationPage(cursor.getString(0), cursor.getString(1)));
        }
        return pages;
    }

    @Override
    public synchronized void removePageIndexation(String bookId, String pageId) {
        db().delete("indexation_queue", "book_id = ? AND page_id = ?", new String[]{bookId, pageId});
    }
}

/*
 * Persists login state, a queue of book pages waiting to be indexed, and users' highlights and
 * notes in one SQLite file that db() opens lazily. Each object is kept whole as Gson JSON. The
 * fields the queries filter on are copied into their own columns when the object is saved.
 * Highlight and note methods hand a class or a type string to shared generic helpers, and query
 * deserializes the matching rows in rowid order. Deleting an input usually only marks it, so sync
 * reads still see it while normal reads skip it.
 */
package com.talmelin.core.database.realm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talmelin.core.database.core.IDatabaseIndexationBook;
import com.talmelin.core.database.core.IDatabaseUser;
import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.UserInput;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.Indexation.IndexationBook;
import com.talmelin.core.managers.Indexation.IndexationPage;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.models.LoginHistory;
import com.talmelin.core.models.UserCredentials;

import java.util.ArrayList;

/**
 * The SDK's object store (users, login history, user inputs, and the queue of book pages waiting to be indexed). It keeps each object as JSON in an SQLite
 * database of the app.
 */
public class DatabaseManagerRealm implements IDatabaseUser, IDatabaseIndexationBook, IDatabaseUserInputs {

    private static final String TAG = "DatabaseManagerRealm";
    private final Gson gson = new Gson();
    /**
     * Created on the first db() call and then reused; access is guarded by the lock on this
     * object.
     */
    private SQLiteOpenHelper helper;

    public DatabaseManagerRealm() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single helper. The tables are
     * built only when the file is first created: the version is fixed at 1 and onUpgrade is empty,
     * so edits to these CREATE statements do not reach an existing database.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(DatabaseManager.getContext(), "talmelin_store.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE last_user (id INTEGER PRIMARY KEY, json TEXT)");
                    db.execSQL("CREATE TABLE login_history (login TEXT, date INTEGER)");
                    // The composite primary key makes (user, type, id) unique, which saveUserInput
                    // relies on to overwrite a row instead of adding a duplicate.
                    db.execSQL("CREATE TABLE user_inputs (user_id TEXT, type TEXT, id TEXT, sharing_id TEXT, page_id TEXT, to_sync INTEGER, deleted INTEGER, json TEXT, PRIMARY KEY (user_id, type, id))");
                    // position records the order the pages were passed to addBookIndexation,
                    // because a plain SELECT returns rows in no set order.
                    db.execSQL("CREATE TABLE indexation_queue (book_id TEXT, page_id TEXT, local_path TEXT, position INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // SQLiteOpenHelper keeps the opened database, so later calls get the same connection back
        // instead of reopening the file.
        return helper.getWritableDatabase();
    }

    @Override
    public ArrayList<String> getUserIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        // DISTINCT lists each login once, even when saveLoginHistory stored it many times.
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
            // Only one credentials row is kept, under id 1. Returns null when none was saved or
            // after deleteAllLoggedUsers.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), UserCredentials.class) : null;
        }
    }

    @Override
    public void deleteAllLoggedUsers(Context context) {
        // Clears only the remembered credentials; the login_history rows, and so getUserIds, are
        // left as they were.
        db().delete("last_user", null, null);
    }

    @Override
    public void saveLoginHistory(Context context, LoginHistory loginHistory) {
        ContentValues values = new ContentValues();
        values.put("login", loginHistory.getLogin());
        // A missing date is stored as 0 epoch milliseconds instead of null.
        values.put("date", loginHistory.getDate() != null ? loginHistory.getDate().getTime() : 0);
        db().insert("login_history", null, values);
    }

    @Override
    public void saveLastLoggedUser(UserCredentials credentials) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("json", gson.toJson(credentials));
        // Because id is always 1, REPLACE overwrites the previous credentials, so at most one row
        // ever exists.
        db().insertWithOnConflict("last_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized boolean hasBookIndexation() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM indexation_queue", null)) {
            // True as soon as any book has at least one page still in the queue.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** Queues the pages; each keeps the page file the installed book names for it. */
    @Override
    public synchronized void addBookIndexation(String bookId, ArrayList<String> pageIds) {
        // Loaded once per call to map each page id to its file. When the structure or the page's
        // target is missing, the page id itself is stored as local_path.
        Book book = ContentManager.getInstance().loadBookContentStructure(bookId);
        SQLiteDatabase db = db();
        int position = 0;
        for (String pageId : pageIds) {
            String target = book != null ? book.getPageTarget(pageId) : null;
            ContentValues values = new ContentValues();
            values.put("book_id", bookId);
            values.put("page_id", pageId);
            values.put("local_path", target != null ? target : pageId);
            // Numbers the pages of this call from 0 in list order: for example [p1, p2, p3] get 0,
            // 1 and 2, which getIndexedPages then sorts by.
            values.put("position", position++);
            // Each page is inserted separately and there is no unique key, so a page queued twice
            // appears twice.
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
        // Gives one entry per book with the number of its pages still queued; a book with 3 queued
        // pages yields a count of 3.
        try (Cursor cursor = db().rawQuery("SELECT book_id, COUNT(*) FROM indexation_queue GROUP BY book_id", null)) {
            while (cursor.moveToNext()) books.add(new IndexationBook(cursor.getString(0), cursor.getLong(1)));
        }
        return books;
    }

    @Override
    public synchronized Iterable<IndexationPage> getIndexedPages(String bookId) {
        ArrayList<IndexationPage> pages = new ArrayList<>();
        // Returns the pages still queued, not the finished ones, in the position order set when
        // they were added.
        try (Cursor cursor = db().rawQuery("SELECT page_id, local_path FROM indexation_queue WHERE book_id = ? ORDER BY position", new String[]{bookId})) {
            while (cursor.moveToNext()) pages.add(new IndexationPage(cursor.getString(0), cursor.getString(1)));
        }
        return pages;
    }

    @Override
    public synchronized void removePageIndexation(String bookId, String pageId) {
        // Takes one page out of the queue. Once a book's last page is removed, the book no longer
        // shows up in getBookIndexations or hasBookIndexation.
        db().delete("indexation_queue", "book_id = ? AND page_id = ?", new String[]{bookId, pageId});
    }

    // ---- user inputs

    @Override
    public synchronized void saveUserInput(String userId, UserInput userInput) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        // The key and flag columns copy the object so that queries can filter without parsing the
        // JSON. They are rewritten on every save, and delete updates the flags together with the
        // JSON.
        values.put("type", userInput.getType());
        values.put("id", userInput.getId());
        values.put("sharing_id", userInput.getSharingId());
        values.put("page_id", userInput.getPageId());
        values.put("to_sync", userInput.isToSync() ? 1 : 0);
        values.put("deleted", userInput.isDeleted() ? 1 : 0);
        values.put("json", gson.toJson(userInput));
        // REPLACE deletes the row with the same (user, type, id) and inserts the new one. The row
        // therefore gets a new rowid and moves to the end of the order that query returns.
        db().insertWithOnConflict("user_inputs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void removeUserInput(String userId, UserInput userInput) {
        // Removes the row outright, with no deleted mark for sync to pick up.
        db().delete("user_inputs", "user_id = ? AND type = ? AND id = ?", new String[]{userId, userInput.getType(), userInput.getId()});
    }

    private synchronized <T extends UserInput> ArrayList<T> query(Class<T> type, String where, String... args) {
        ArrayList<T> inputs = new ArrayList<>();
        // The type string goes first in the argument array to match the leading type = ?
        // placeholder. For example, query(Note.class, "user_id = ? AND deleted = 0", "u1") binds
        // typeOf(Note.class) and then "u1".
        String typeName = typeOf(type);
        String[] all = new String[args.length + 1];
        all[0] = typeName;
        System.arraycopy(args, 0, all, 1, args.length);
        // The where fragment is pasted into the SQL text, so callers pass only fixed text with ?
        // placeholders and supply all values through args.
        try (Cursor cursor = db().rawQuery("SELECT json FROM user_inputs WHERE type = ? AND " + where + " ORDER BY rowid", all)) {
            while (cursor.moveToNext()) inputs.add(gson.fromJson(cursor.getString(0), type));
        }
        return inputs;
    }

    private static String typeOf(Class<? extends UserInput> type) {
        try {
            // Builds a throwaway instance only to read its type string, so each UserInput class
            // used here needs an accessible no-argument constructor. Without one, an
            // IllegalArgumentException naming the class is thrown.
            return type.getDeclaredConstructor().newInstance().getType();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    @Override
    public <T extends UserInput> T getUserInputByUserAndId(String userId, String id, Class<T> type) {
        ArrayList<T> inputs = query(type, "user_id = ? AND id = ? AND deleted = 0", userId, id);
        // Rows marked deleted are excluded, so an input that was only marked deleted reads as
        // null.
        return inputs.isEmpty() ? null : inputs.get(0);
    }

    @Override
    public <T extends UserInput> ArrayList<T> getUserInputsByUser(String userId, Class<T> type) {
        return query(type, "user_id = ? AND deleted = 0", userId);
    }

    @Override
    public <T extends UserInput> ArrayList<T> getUserInputsByUserAndBook(String userId, String sharingId, Class<T> type) {
        return query(type, "user_id = ? AND sharing_id = ? AND deleted = 0", userId, sharingId);
    }

    @Override
    public <T extends UserInput> ArrayList<T> getUserInputsByUserPageAndContent(String userId, String projectId, String contentPath, Class<T> type) {
        return query(type, "user_id = ? AND sharing_id = ? AND page_id = ? AND deleted = 0", userId, projectId, contentPath);
    }

    @Override
    public <T extends UserInput> ArrayList<T> getUserInputsByUserAndToSync(String userId, Class<T> type) {
        // Unlike the other reads, this one does not filter on deleted, so inputs marked by delete
        // are returned too, which lets sync carry the deletion.
        return query(type, "user_id = ? AND to_sync = 1", userId);
    }

    @Override
    public synchronized void removeUserInputsByUserAndBook(String userId, String sharingId, String type) {
        // The type literal must equal what the class's getType returns, or rows saved by
        // saveUserInput will not match.
        db().delete("user_inputs", "user_id = ? AND sharing_id = ? AND type = ?", new String[]{userId, sharingId, type});
    }

    @Override
    public synchronized void deleteAllUserInputs(String type) {
        // Hard-deletes every row of that type for all users, including rows still waiting to sync.
        db().delete("user_inputs", "type = ?", new String[]{type});
    }

    @Override
    public synchronized void deleteAllUserInputs() {
        db().delete("user_inputs", null, null);
    }

    /** Marks the input deleted, to be synchronized; with noDelete it is dropped without a mark. */
    private synchronized void delete(String userId, String type, String id, boolean noDelete) {
        String[] args = {userId, type, id};
        if (noDelete) {
            db().delete("user_inputs", "user_id = ? AND type = ? AND id = ?", args);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("to_sync", 1);
        // The JSON copy is changed as well, because reads deserialize the json column and would
        // otherwise still report the input as live and synced. The property names must match
        // UserInput's serialized field names.
        try (Cursor cursor = db().rawQuery("SELECT json FROM user_inputs WHERE user_id = ? AND type = ? AND id = ?", args)) {
            // No stored row means there is nothing to mark, so no update runs.
            if (!cursor.moveToFirst()) return;
            JsonObject json = gson.fromJson(cursor.getString(0), JsonObject.class);
            json.addProperty("deleted", true);
            json.addProperty("toSync", true);
            values.put("json", json.toString());
        }
        // Runs after the cursor is closed and changes the columns and the JSON in one update. For
        // example, a note with to_sync 0 ends up with deleted 1, to_sync 1 and the same two flags
        // set in its JSON.
        db().update("user_inputs", values, "user_id = ? AND type = ? AND id = ?", args);
    }

    @Override
    public Highlight getHighlightByUserAndId(String userId, String id) {
        return getUserInputByUserAndId(userId, id, Highlight.class);
    }

    @Override
    public void saveHighlight(String userId, Highlight highlight) {
        saveUserInput(userId, highlight);
    }

    @Override
    public void saveHighlights(String userId, ArrayList<Highlight> highlights) {
        // Each highlight is its own REPLACE; the saves share no transaction.
        for (Highlight highlight : highlights) saveUserInput(userId, highlight);
    }

    @Override
    public ArrayList<Highlight> getHighlightsByUser(String userId) {
        return getUserInputsByUser(userId, Highlight.class);
    }

    @Override
    public ArrayList<Highlight> getHighlightsByUserAndBook(String userId, String sharingId) {
        return getUserInputsByUserAndBook(userId, sharingId, Highlight.class);
    }

    @Override
    public ArrayList<Highlight> getHighlightsByUserPageAndContent(String userId, String projectId, String contentPath) {
        return getUserInputsByUserPageAndContent(userId, projectId, contentPath, Highlight.class);
    }

    @Override
    public ArrayList<Highlight> getHighlightsByUserAndToSync(String userId) {
        return getUserInputsByUserAndToSync(userId, Highlight.class);
    }

    @Override
    public void removeHighlightsByUserAndBook(String userId, String sharingId) {
        removeUserInputsByUserAndBook(userId, sharingId, "highlight");
    }

    @Override
    public void deleteHighlight(String userId, String id, boolean noDelete) {
        delete(userId, "highlight", id, noDelete);
    }

    @Override
    public void deleteAllHighlights() {
        deleteAllUserInputs("highlight");
    }

    @Override
    public Note getNoteByUserAndId(String userId, String id) {
        return getUserInputByUserAndId(userId, id, Note.class);
    }

    @Override
    public void saveNote(String userId, Note note) {
        saveUserInput(userId, note);
    }

    @Override
    public void saveNotes(String userId, ArrayList<Note> notes) {
        for (Note note : notes) saveUserInput(userId, note);
    }

    @Override
    public ArrayList<Note> getNotesByUser(String userId) {
        return getUserInputsByUser(userId, Note.class);
    }

    @Override
    public ArrayList<Note> getNotesByUserAndBook(String userId, String sharingId) {
        return getUserInputsByUserAndBook(userId, sharingId, Note.class);
    }

    @Override
    public ArrayList<Note> getNotesByUserPageAndContent(String userId, String projectId, String contentPath) {
        return getUserInputsByUserPageAndContent(userId, projectId, contentPath, Note.class);
    }

    @Override
    public ArrayList<Note> getNotesByUserAndToSync(String userId) {
        return getUserInputsByUserAndToSync(userId, Note.class);
    }

    @Override
    public void removeNotesByUserAndBook(String userId, String sharingId) {
        removeUserInputsByUserAndBook(userId, sharingId, "note");
    }

    @Override
    public void deleteNote(String userId, String id) {
        // Always takes the marking path, so a note is flagged for sync and never dropped directly.
        delete(userId, "note", id, false);
    }

    @Override
    public void deleteAllNotes() {
        deleteAllUserInputs("note");
    }
}

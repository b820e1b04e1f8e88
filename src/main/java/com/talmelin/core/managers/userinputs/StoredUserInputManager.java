/*
 * Implements every UserInputManager load, save, remove and count by forwarding to the user-inputs
 * database from getDbManager. Reads pass the input class and deletes pass getType(). The database
 * is looked up again on each call. When it is null, list reads return an empty list,
 * loadByUserAndId returns null and writes do nothing, so callers need no null check of their own.
 */
package com.talmelin.core.managers.userinputs;

import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.models.userinputs.UserInput;

import java.util.ArrayList;

/** A user-input type stored as it is in the user-inputs database, with no page drawing of its own. */
public abstract class StoredUserInputManager<T extends UserInput> extends UserInputManager<T> {

    /**
     * The class handed to each database read so rows come back as T.
     */
    private final Class<T> inputClass;

    protected StoredUserInputManager(Class<T> inputClass) {
        this.inputClass = inputClass;
    }

    @Override
    public ArrayList<T> loadByUser(String userId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUser(userId, inputClass) : new ArrayList<>();
    }

    @Override
    public ArrayList<T> loadByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserAndBook(userId, sharingId, inputClass) : new ArrayList<>();
    }

    @Override
    public ArrayList<T> loadByUserPageAndContent(String userId, String projectId, String contentPath) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserPageAndContent(userId, projectId, contentPath, inputClass) : new ArrayList<>();
    }

    @Override
    public T loadByUserAndId(String userId, String id) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputByUserAndId(userId, id, inputClass) : null;
    }

    @Override
    public ArrayList<T> loadByUserAndToSync(String userId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserAndToSync(userId, inputClass) : new ArrayList<>();
    }

    @Override
    public void save(String userId, T userInput) {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.saveUserInput(userId, userInput);
    }

    @Override
    public void save(String userId, ArrayList<T> userInputs) {
        // Delegates to the single save, so each element follows the same no-database rule; an
        // empty list does nothing.
        for (T userInput : userInputs) save(userId, userInput);
    }

    @Override
    public void removeByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        // Rows are removed by the type string, not the class, so the subclass's getType decides
        // which rows go; clear below works the same way.
        if (db != null) db.removeUserInputsByUserAndBook(userId, sharingId, getType());
    }

    @Override
    public void clear() {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.deleteAllUserInputs(getType());
    }

    @Override
    public long countByUser(String userId) {
        // Counts by loading all of the user's rows of this class, so the cost grows with their
        // number; it is 0 when there is no database.
        return loadByUser(userId).size();
    }
}

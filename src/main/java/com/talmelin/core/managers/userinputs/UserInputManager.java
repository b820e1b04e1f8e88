/*
 * Abstract contract for one kind of user input. Subclasses name their type and implement loading,
 * saving, removal and counting by user, book, page or id. The base supplies the database lookup,
 * the logged user's id and a page hook that does nothing unless overridden.
 */
package com.talmelin.core.managers.userinputs;

import android.webkit.WebView;

import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.userinputs.UserInput;

import java.util.ArrayList;

/** Loads and stores one type of user input for the logged user. */
public abstract class UserInputManager<T extends UserInput> {

    /**
     * The type string that StoredUserInputManager passes when removing or clearing rows, so it
     * must differ for each input kind.
     */
    public abstract String getType();

    public abstract ArrayList<T> loadByUser(String userId);

    public abstract ArrayList<T> loadByUserAndBook(String userId, String sharingId);

    public abstract ArrayList<T> loadByUserPageAndContent(String userId, String projectId, String contentPath);

    public abstract T loadByUserAndId(String userId, String id);

    public abstract ArrayList<T> loadByUserAndToSync(String userId);

    public abstract void save(String userId, T userInput);

    public abstract void save(String userId, ArrayList<T> userInputs);

    public abstract void removeByUserAndBook(String userId, String sharingId);

    public abstract void clear();

    public abstract long countByUser(String userId);

    /** Called when a reader page finished loading, to draw this type's inputs on it. */
    public void onPageFinished(WebView webView, String url) {
    }

    /**
     * Fetches the manager registered under "UserInputs" and casts it; a manager of another type
     * there would make the cast throw. A null result is passed on to the caller.
     */
    protected IDatabaseUserInputs getDbManager() {
        return (IDatabaseUserInputs) DatabaseManager.getManagerByCategory("UserInputs");
    }

    /**
     * Read at each call, so a change of logged user is seen without rebuilding the singleton
     * managers.
     */
    protected String getUserId() {
        return UsersManager.getInstance().getUserId();
    }
}

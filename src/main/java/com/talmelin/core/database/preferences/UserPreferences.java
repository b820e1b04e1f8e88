/*
 * Keeps small per-user settings in one private SharedPreferences file, putting the user id given
 * as db in front of each entry name so users' values never share a key. Plain values are stored as
 * they are. Workspace and accepted-conditions objects are stored as Gson JSON, and the dynamic
 * config is parsed back by ConfigApp. A read of a key that was never written gets a default: null
 * for strings and objects, false for flags, 0 for times, an empty list or set, or an empty string
 * for the sorter, filter and dictionary settings. The remembered-user set is the one entry kept
 * outside every user's namespace.
 */
package com.talmelin.core.database.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmelin.core.apis.v2.user.AcceptedCondition;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.models.workspace.workspaces.Workspace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Per-user preferences ("db" is the user id) stored in the app's shared preferences. */
public class UserPreferences implements IDatabaseUserPreferences {

    /**
     * One Gson instance serves every JSON conversion in this class.
     */
    private final Gson gson = new Gson();

    public UserPreferences() {
    }

    /**
     * Looks the file up on every call, so DatabaseManager must already hold a context before any
     * method here runs; Android hands back the same instance for the same file name.
     */
    private SharedPreferences prefs() {
        return DatabaseManager.getContext().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Builds the stored key: for example key("u42", "language") gives "u42/language".
     */
    private static String key(String db, String name) {
        return db + "/" + name;
    }

    private String getString(String db, String name) {
        // Null when nothing has been saved under this user and name.
        return prefs().getString(key(db, name), null);
    }

    private void putString(String db, String name, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
        prefs().edit().putString(key(db, name), value).apply();
    }

    private boolean getBoolean(String db, String name) {
        // False when the flag was never written.
        return prefs().getBoolean(key(db, name), false);
    }

    private void putBoolean(String db, String name, boolean value) {
        prefs().edit().putBoolean(key(db, name), value).apply();
    }

    public ArrayList<Workspace> getWorkspaces(String userId) {
        // With no saved JSON this returns a new empty list instead of null. The TypeToken keeps
        // the element type, so Gson builds Workspace objects rather than generic maps.
        String json = getString(userId, "workspaces");
        return json != null ? gson.fromJson(json, new TypeToken<ArrayList<Workspace>>() {}.getType()) : new ArrayList<>();
    }

    public void setCurrentWorkspace(String userId, Workspace workspace) {
        // The whole workspace object is serialized to JSON under the name currentWorkspace.
        putString(userId, "currentWorkspace", gson.toJson(workspace));
    }

    @Override
    public void saveCurrentLanguage(String db, String language) {
        putString(db, "language", language);
    }

    @Override
    public String loadCurrentLanguage(String db) {
        return getString(db, "language");
    }

    @Override
    public void saveDontShowCommunication(String db) {
        // Only ever stores true; no method in this class clears the flag again.
        putBoolean(db, "dontShowCommunication", true);
    }

    @Override
    public boolean loadDontShowCommunication(String db) {
        return getBoolean(db, "dontShowCommunication");
    }

    @Override
    public void saveSelectedDeskItem(String db, String itemId) {
        putString(db, "deskItem", itemId);
    }

    @Override
    public String loadSelectedDeskItem(String db) {
        return getString(db, "deskItem");
    }

    @Override
    public void saveAcceptedConditions(String db, AcceptedCondition conditions) {
        // Stored as Gson JSON; loadAcceptedConditions turns it back into an AcceptedCondition, or
        // returns null when nothing is stored.
        putString(db, "acceptedConditions", gson.toJson(conditions));
    }

    @Override
    public AcceptedCondition loadAcceptedConditions(String db) {
        String json = getString(db, "acceptedConditions");
        return json != null ? gson.fromJson(json, AcceptedCondition.class) : null;
    }

    @Override
    public void saveLastDeskSearch(String db, String s) {
        putString(db, "lastDeskSearch", s);
    }

    @Override
    public String getLastDeskSearch(String db) {
        return getString(db, "lastDeskSearch");
    }

    @Override
    public void setLastViewShelf(String db, long time) {
        // Stored as a long; getLastViewShelf returns 0 for a user who never set it, and the
        // assignments time behaves the same way.
        prefs().edit().putLong(key(db, "lastViewShelf"), time).apply();
    }

    @Override
    public long getLastViewShelf(String db) {
        return prefs().getLong(key(db, "lastViewShelf"), 0);
    }

    @Override
    public void setLastViewAssignments(String db, long time) {
        prefs().edit().putLong(key(db, "lastViewAssignments"), time).apply();
    }

    @Override
    public long getLastViewAssignments(String db) {
        return prefs().getLong(key(db, "lastViewAssignments"), 0);
    }

    @Override
    public boolean hasNewBookInShelf(String db) {
        // Stays false until newBookInShelf stores a value for this user.
        return getBoolean(db, "newBookInShelf");
    }

    @Override
    public void newBookInShelf(String db, boolean hasNewBook) {
        putBoolean(db, "newBookInShelf", hasNewBook);
    }

    @Override
    public void saveExpiredLicenses(String db, Set<String> expiredLicenses) {
        prefs().edit().putStringSet(key(db, "expiredLicenses"), expiredLicenses).apply();
    }

    @Override
    public Set<String> loadLastExpiredLicenses(String db) {
        // The set that SharedPreferences returns must not be modified, so it is copied and callers
        // may change the result freely. A missing key gives an empty set.
        return new HashSet<>(prefs().getStringSet(key(db, "expiredLicenses"), new HashSet<>()));
    }

    @Override
    public void saveDontNotifyNoWifiBeforeDownload(String db) {
        // Like saveDontShowCommunication, this only ever stores true.
        putBoolean(db, "dontNotifyNoWifi", true);
    }

    @Override
    public boolean dontNotifyNoWifiBeforeDownload(String db) {
        return getBoolean(db, "dontNotifyNoWifi");
    }

    @Override
    public void saveDontNotifyBeforeDownloadRemoving(String db) {
        putBoolean(db, "dontNotifyRemoving", true);
    }

    @Override
    public boolean dontNotifyBeforeDownloadRemoving(String db) {
        return getBoolean(db, "dontNotifyRemoving");
    }

    @Override
    public void saveLastDynamicConfig(String db, String serializedConfig) {
        // Keeps the text exactly as given. loadLastDynamicConfig parses it with ConfigApp.fromJson
        // on each read and returns null when nothing is saved.
        putString(db, "dynamicConfig", serializedConfig);
    }

    @Override
    public ConfigApp loadLastDynamicConfig(String db) {
        String json = getString(db, "dynamicConfig");
        return json != null ? ConfigApp.fromJson(json) : null;
    }

    @Override
    public String getLastSearch(String db) {
        return getString(db, "lastSearch");
    }

    @Override
    public void saveLastSearch(String db, String s) {
        putString(db, "lastSearch", s);
    }

    @Override
    public void setAnnotationsSorter(String db, String selectedOption) {
        putString(db, "annotationsSorter", selectedOption);
    }

    @Override
    public String getAnnotationsSorter(String db) {
        // The annotations screen reads "" as "nothing saved".
        return prefs().getString(key(db, "annotationsSorter"), "");
    }

    @Override
    public String loadSorter(String db, String name) {
        // Reads any name inside the user's namespace, so it also reaches keys written by the other
        // setters: loadSorter(db, "annotationsSorter") returns the same value as
        // getAnnotationsSorter(db).
        return prefs().getString(key(db, name), "");
    }

    @Override
    public void setAnnotationsFilters(String db, String selectedCategory) {
        putString(db, "annotationsFilters", selectedCategory);
    }

    @Override
    public String getAnnotationsFilters(String db) {
        // Returns an empty string rather than null when unset, like the sorter.
        return prefs().getString(key(db, "annotationsFilters"), "");
    }

    @Override
    public void setDictionaryLanguage(String database, String dicoLang) {
        putString(database, "dictionaryLanguage", dicoLang);
    }

    @Override
    public String getDictionaryLanguage(String db) {
        return prefs().getString(key(db, "dictionaryLanguage"), "");
    }

    @Override
    public void setLastUsers(HashSet<String> lastUsers) {
        // Stored under the bare key lastUsers with no user prefix, so one set is shared by all
        // users.
        prefs().edit().putStringSet("lastUsers", lastUsers).apply();
    }

    @Override
    public HashSet<String> getLastUsers() {
        // Copied for the same reason as in loadLastExpiredLicenses.
        return new HashSet<>(prefs().getStringSet("lastUsers", new HashSet<>()));
    }
}

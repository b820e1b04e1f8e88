/*
 * Declares the persisted user-preference operations, grouped under the "UserPreferences" category
 * by @DBInterface. Nearly every method takes a db string first, so values are stored and read per
 * database; setLastUsers and getLastUsers take none. Most entries come as save/load or set/get
 * pairs over one value.
 */
package com.talmelin.core.database.core;

import com.talmelin.core.apis.v2.user.AcceptedCondition;
import com.talmelin.core.config.v4.app.ConfigApp;

import java.util.HashSet;
import java.util.Set;

@DBInterface(category = "UserPreferences")
public interface IDatabaseUserPreferences {

    void saveCurrentLanguage(String db, String language);
    String loadCurrentLanguage(String db);

    /**
     * Takes no value, so through this interface the flag can only be turned on, not cleared; the
     * same holds for the two dontNotify save methods.
     */
    void saveDontShowCommunication(String db);
    boolean loadDontShowCommunication(String db);

    void saveSelectedDeskItem(String db, String itemId);
    String loadSelectedDeskItem(String db);

    void saveAcceptedConditions(String db, AcceptedCondition conditions);
    AcceptedCondition loadAcceptedConditions(String db);

    void saveLastDeskSearch(String db, String s);
    String getLastDeskSearch(String db);

    void setLastViewShelf(String db, long time);
    long getLastViewShelf(String db);

    void setLastViewAssignments(String db, long time);
    long getLastViewAssignments(String db);

    /**
     * Unlike those flag setters, newBookInShelf takes a boolean, so this flag can also be cleared.
     */
    boolean hasNewBookInShelf(String db);
    void newBookInShelf(String db, boolean hasNewBook);


    void saveExpiredLicenses(String db, Set<String> expiredLicenses);
    Set<String> loadLastExpiredLicenses(String db);

    void saveDontNotifyNoWifiBeforeDownload(String db);
    boolean dontNotifyNoWifiBeforeDownload(String db);

    void saveDontNotifyBeforeDownloadRemoving(String db);
    boolean dontNotifyBeforeDownloadRemoving(String db);

    /**
     * Stores the config as a serialized string, while the loader hands back a parsed ConfigApp.
     */
    void saveLastDynamicConfig(String db, String serializedConfig);
    ConfigApp loadLastDynamicConfig(String db);

    String getLastSearch(String db);
    void saveLastSearch(String db, String s);

    void setAnnotationsSorter(String db, String selectedOption);
    String getAnnotationsSorter(String db);

    /** A screen's saved sorter label (name: shelfSorter, storeSorter), "" when none. */
    String loadSorter(String db, String name);

    void setAnnotationsFilters(String db, String selectedCategory);
    String getAnnotationsFilters(String db);

    void setDictionaryLanguage(String database, String dicoLang);

    String getDictionaryLanguage(String db);

    void setLastUsers(HashSet<String> lastUsers);

    HashSet<String> getLastUsers();
}

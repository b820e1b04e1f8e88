package com.talmelin.core.managers;

import com.talmelin.core.database.core.IDatabaseUserPreferences;

/** Applies the logged user's saved preferences (app language) to the SDK. */
public class UserPreferencesManager {

    public interface UserPrefsCallback {
        void onSuccess();

        void onError();
    }

    private static boolean languageChangedBeforeLogin;

    /** The user-preferences database, null when none is registered. */
    static IDatabaseUserPreferences preferences() {
        return (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
    }

    /** The user picked a language before logging in: it is kept for the user who logs in. */
    public static void languageChangedBeforeLogin() {
        languageChangedBeforeLogin = true;
    }

    public static void getUserPreferences(UserPrefsCallback callback) {
        IDatabaseUserPreferences preferences = preferences();
        if (preferences == null) {
            callback.onError();
            return;
        }
        String userId = UsersManager.getInstance().getUserId();
        if (languageChangedBeforeLogin) {
            // The language picked on the login screen becomes the user's.
            languageChangedBeforeLogin = false;
            preferences.saveCurrentLanguage(userId, LocalizationManager.getInstance().getCurrentLanguage());
        }
        String language = preferences.loadCurrentLanguage(userId);
        if (language != null) {
            LocalizationManager.getInstance().setCurrentLanguage(language);
        }
        callback.onSuccess();
    }

    /** The sorter label the user chose for the shelf, "" when none. */
    public static String loadShelfSorter() {
        return loadSorter("shelfSorter");
    }

    public static String loadStoreSorter() {
        return loadSorter("storeSorter");
    }

    private static String loadSorter(String name) {
        IDatabaseUserPreferences preferences = preferences();
        return preferences != null ? preferences.loadSorter(UsersManager.getInstance().getUserId(), name) : "";
    }
}

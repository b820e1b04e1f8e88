package com.talmelin.core.managers;

import com.talmelin.core.database.core.IDatabaseUserPreferences;

/** Applies the logged user's saved preferences (app language) to the SDK. */
public class UserPreferencesManager {

    public interface UserPrefsCallback {
        void onSuccess();

        void onError();
    }

    public static void getUserPreferences(UserPrefsCallback callback) {
        IDatabaseUserPreferences preferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        if (preferences == null) {
            callback.onError();
            return;
        }
        String language = preferences.loadCurrentLanguage(UsersManager.getInstance().getUserId());
        if (language != null) {
            LocalizationManager.getInstance().setCurrentLanguage(language);
        }
        callback.onSuccess();
    }
}

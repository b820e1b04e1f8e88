package com.talmelin.core.managers;

import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.events.app.NewConfigEvent;

/**
 * The app configuration the user last received while running (NewConfigEvent pushes), kept in
 * the user preferences: applying it replaces the packaged configuration.
 */
public class DynamicConfig {

    public interface IDynamicConfigResult {
        void onResult(boolean needUpdate, boolean hasLanguageChanged);
    }

    /** Applies the stored configuration; tells whether it changed anything and the language. */
    public static void fetchDynamicConfig(IDynamicConfigResult result) {
        String language = LocalizationManager.getInstance().getCurrentLanguage();
        boolean applied = applyLastConfig();
        result.onResult(applied, applied && !language.equals(LocalizationManager.getInstance().getCurrentLanguage()));
    }

    public static boolean applyLastConfig() {
        IDatabaseUserPreferences preferences = UserPreferencesManager.preferences();
        ConfigApp last = preferences != null ? preferences.loadLastDynamicConfig(UsersManager.getInstance().getUserId()) : null;
        if (last == null) {
            return false;
        }
        ConfigManager.getInstance().onEvent(new NewConfigEvent(new com.google.gson.Gson().toJson(last)));
        return true;
    }
}

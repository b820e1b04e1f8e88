/*
 * The engine set with setEngine fetches the parameters as JSON; fetch parses the maintenance,
 * communication and appUpdate entries with Gson into fields the getters return, then reports to
 * the caller. The caller sets the display flags, and the shouldDisplay methods combine each flag
 * with whether its parameter exists. isUpdateRequired and isUpdateAvailable compare the app's
 * version code with the appUpdate bounds.
 */
package com.talmelin.core.managers.remoteconfig;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talmelin.core.utils.ApplicationUtils;

import java.util.HashMap;

/**
 * Settings the app gets from its remote configuration (maintenance, communication, app update),
 * through the engine the app sets; with no engine a fetch fails and nothing is shown.
 */
public class RemoteConfigManager {

    private static final RemoteConfigManager instance = new RemoteConfigManager();
    private IRemoteConfigEngine engine;
    private RemoteConfigParameter maintenance;
    private RemoteConfigParameter communication;
    private RemoteConfigParameterAppUpdate appUpdate;
    private boolean displayCommunication;
    private boolean displayAppUpdate;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    /** The text in the language, else in English, else the first one, else null. */
    public static String getString(HashMap<String, String> value, String lang) {
        return getString(value, lang, null);
    }

    public static String getString(HashMap<String, String> value, String lang, String defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        if (value.containsKey(lang)) {
            return value.get(lang);
        }
        // Fallback order: the asked language, then "en", then whichever entry the HashMap iterates
        // first, which has no set order. With {"fr": "Bonjour", "en": "Hello"}, lang "de" gives
        // "Hello".
        return value.containsKey("en") ? value.get("en") : value.values().iterator().next();
    }

    public void setEngine(IRemoteConfigEngine engine) {
        this.engine = engine;
    }

    public void fetch(Activity activity, IRemoteConfigEngine.IFetchResult result) {
        // Without an engine the caller is told at once through onFailed.
        if (engine == null) {
            result.onFailed();
            return;
        }
        engine.fetch(activity, json -> {
            if (json == null) {
                result.onFailed();
                return;
            }
            Gson gson = new Gson();
            JsonObject parameters = gson.fromJson(json, JsonObject.class);
            // An absent entry sets its field to null, so values from an earlier fetch are not
            // kept.
            maintenance = parameters.has("maintenance") ? gson.fromJson(parameters.get("maintenance"), RemoteConfigParameter.class) : null;
            communication = parameters.has("communication") ? gson.fromJson(parameters.get("communication"), RemoteConfigParameter.class) : null;
            appUpdate = parameters.has("appUpdate") ? gson.fromJson(parameters.get("appUpdate"), RemoteConfigParameterAppUpdate.class) : null;
            // An appUpdate that asks for nothing is dropped: with version code 40, minVersion 30
            // and lastVersion 40, neither check holds and getAppUpdate returns null.
            if (appUpdate != null && !isUpdateRequired() && !isUpdateAvailable()) {
                appUpdate = null;
            }
            result.onSucceeded(true);
        });
    }

    public RemoteConfigParameter getMaintenance() {
        return maintenance;
    }

    public RemoteConfigParameter getCommunication() {
        return communication;
    }

    public RemoteConfigParameterAppUpdate getAppUpdate() {
        return appUpdate;
    }

    public void needToDisplayCommunication(boolean display) {
        displayCommunication = display;
    }

    public void needToDisplayAppUpdate(boolean display) {
        displayAppUpdate = display;
    }

    public boolean shouldDisplayCommunication() {
        return displayCommunication && communication != null;
    }

    public boolean shouldDisplayAppUpdate() {
        return displayAppUpdate && appUpdate != null;
    }

    public boolean isUpdateRequired() {
        // A missing minVersion never requires an update; with version code 12 and minVersion 15
        // the update is required.
        return appUpdate != null && appUpdate.minVersion != null && ApplicationUtils.getVersionCode() < appUpdate.minVersion;
    }

    public boolean isUpdateAvailable() {
        return appUpdate != null && appUpdate.lastVersion != null && ApplicationUtils.getVersionCode() < appUpdate.lastVersion;
    }
}

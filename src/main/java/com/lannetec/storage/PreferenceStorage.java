/*
 * One shared store of typed values in a single private SharedPreferences file. getInstance creates
 * it once, and every put and get goes through the same file. Writes use apply(), and the getters
 * box their defaults.
 */
package com.lannetec.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Key/value store behind the "PreferenceStorage" JavaScript module, one SharedPreferences file
 * per application. A missing key reads as null (string), an empty set, 0 or false.
 */
public class PreferenceStorage {

    private static final String PREFERENCES_NAME = "com.lannetec.storage.PreferenceStorage";

    /**
     * Shared by every caller. The first call's context decides which application's file is opened.
     */
    private static PreferenceStorage instance;

    private final SharedPreferences preferences;

    private PreferenceStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads making the first call at once still get a single instance. The
     * application context is kept so no Activity stays referenced.
     */
    public static synchronized PreferenceStorage getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStorage(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public Integer getInt(String key) {
        // A stored 0 cannot be told apart from a missing key, and the same holds for 0f and false
        // in the getters below.
        return preferences.getInt(key, 0);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public Float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putStringSet(String key, Set<String> value) {
        // Stores a copy, so later changes to the caller's set do not reach the stored value. A
        // null set throws here.
        preferences.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public Set<String> getStringSet(String key) {
        // Returns a copy, so callers can change it without touching the set SharedPreferences
        // holds.
        return new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
    }
}

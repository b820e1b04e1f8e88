/*
 * Stores string and int values in one private SharedPreferences file. init must run before any
 * other call, because the lateinit field throws until it is set. Writes use apply(), so they take
 * effect in memory at once and reach disk asynchronously.
 */
package com.gallelio.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The reader's own key/value store, set up once by the application ([init]).
 */
object FolioSharedPreferenceUtil {

    private const val PREFERENCES_NAME = "com.gallelio.util.FolioSharedPreferenceUtil"

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        // The application context is used so the stored object does not keep an Activity alive.
        // Calling init again only reopens the same file.
        preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun getSharedPreferencesString(key: String, defaultValue: String?): String? =
        preferences.getString(key, defaultValue)

    fun putSharedPreferencesString(key: String, value: String) =
        preferences.edit().putString(key, value).apply()

    fun getSharedPreferencesInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putSharedPreferencesInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun removeSharedPreferencesKey(key: String) = preferences.edit().remove(key).apply()
}

/*
 * Stores each book's reading position and display settings as JSON strings in one
 * SharedPreferences file, keyed by the book title plus a fixed suffix. saveBookState writes the
 * position record first and then the config record, and each write is committed synchronously. The
 * getters read the records back and fall back to zero, BookState(null) or a default Config when a
 * record is missing or cannot be parsed.
 */
package com.gallelio

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.gallelio.model.BookState
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class BookStatePreferenceStorage(val context: Context) {

    companion object {

        /**
         * The public constants name fields inside the stored position record.
         */
        const val BOOK_TITLE = "book_title"
        private const val BOOK_STATE_KEY = "book_state"
        private const val BOOK_CONFIG_KEY = "book_config"
        const val VIEWPAGER_POSITION = "view_pager_position"
        const val WEBVIEW_SCROLL_POSITION = "webView_scroll_position"
    }

    /**
     * The file is opened lazily on first use. Its name, packageName_preferences, is the platform's
     * default preferences file name, so these entries share a file with other default-preference
     * data.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("${context.packageName}_preferences",
                Context.MODE_PRIVATE
        )
    }

    private val gson = Gson()

    suspend fun saveBookState(bookTitle: String, pagerPosition: Int, pageScrollPosition: Int,
                              config: Config) {
        saveReadingBookPosition(bookTitle = bookTitle, pagerPosition = pagerPosition,
                pageScrollPosition = pageScrollPosition)
        saveBookConfig(bookTitle = bookTitle, config = config)
    }

    fun removeBookState(bookTitle:String){
        // A book titled Emma uses the keys Emmabook_state and Emmabook_config; an unknown title
        // removes nothing.
        val key = "$bookTitle$BOOK_STATE_KEY"
        preferences.edit {
            remove(key)
        }

        val configkey="$bookTitle$BOOK_CONFIG_KEY"
        preferences.edit {
            remove(configkey)
        }
    }
    /**
     * Keys are matched only by suffix, so any other key in this shared file that ends in
     * book_state or book_config is removed too.
     */
    fun removeAllBookStates() {
        // Get all keys from SharedPreferences
        val allKeys = preferences.all.keys

        // Find all keys that match the BOOK_STATE_KEY or BOOK_CONFIG_KEY pattern
        val keysToRemove = allKeys.filter { key ->
            key.endsWith(BOOK_STATE_KEY) || key.endsWith(BOOK_CONFIG_KEY)
        }

        // Remove each key that matches the pattern
        keysToRemove.forEach { key ->
            preferences.edit { remove(key) }
        }
    }
    /**
     * Gson parses the whole position record, and any exception gives BookState(null) instead of
     * propagating.
     */
    fun getBookState(bookTitle: String): BookState {
        val key = "$bookTitle$BOOK_STATE_KEY"
        return try {
            gson.fromJson(preferences.getString(key, null), BookState::class.java)
        } catch (e: Exception) {
            BookState(null)
        }
    }

    /**
     * Returns 0 when no record exists, when the record is not valid JSON, or when it lacks the
     * scroll field, because getInt throws JSONException for a missing key. A record whose
     * webView_scroll_position is 120 returns 120.
     */
    fun getPreviousBookStateWebViewPosition(bookTitle: String): Int {
        val key = "$bookTitle$BOOK_STATE_KEY"
        val previousBookStateJsonString = preferences.getString(key, null)
        var webViewScrollPosition = 0
        if (previousBookStateJsonString != null) {
            try {
                val previousBookStateJsonObject = JSONObject(previousBookStateJsonString)
                webViewScrollPosition = previousBookStateJsonObject.getInt(WEBVIEW_SCROLL_POSITION)
            } catch (e: JSONException) {
            }
        }
        return webViewScrollPosition
    }

    fun getConfig(bookTitle: String): Config {
        val key = "$bookTitle$BOOK_CONFIG_KEY"
        val configJsonString = preferences.getString(key, null)
        var config: Config? = null
        if (configJsonString != null) {
            // A record Gson cannot parse gives a default Config, and the elvis below covers a
            // missing record.
            config = try {
                gson.fromJson(configJsonString, Config::class.java)
            } catch (e: Throwable) {
                Config()
            }
        }
        return config ?: Config()
    }

    private suspend fun saveReadingBookPosition(bookTitle: String, pagerPosition: Int,
                                                pageScrollPosition: Int) {

        val key = "$bookTitle$BOOK_STATE_KEY"
        try {
            val jsonObject = JSONObject()
            jsonObject.put(BOOK_TITLE, bookTitle)
            jsonObject.put(WEBVIEW_SCROLL_POSITION, pageScrollPosition)
            jsonObject.put(VIEWPAGER_POSITION, pagerPosition)
            // With commit = true the write finishes before the call returns, so a read right after
            // sees the new record. If put throws JSONException, it is only logged and nothing is
            // written.
            preferences.edit(commit = true) {
                putString(key, jsonObject.toString())
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
    }

    private suspend fun saveBookConfig(bookTitle: String, config: Config) {
        val key = "$bookTitle$BOOK_CONFIG_KEY"
        try {
            val jsonObject = JSONObject()
            jsonObject.put(BOOK_TITLE, bookTitle)
            // Written under the names Config's @SerializedName fields read back.
            jsonObject.put("FontSize", config.fontSize)
            jsonObject.put("Font", config.font)
            jsonObject.put("NightMode", config.isNightMode)
            jsonObject.put("TtsSpeed", config.speed)
            jsonObject.put("TtsStyle", config.style)
            preferences.edit(commit = true) {
                putString(key, jsonObject.toString())
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
    }

}

/*
 * Persists a mapping from book ISBN to local book id in a private SharedPreferences file, using
 * the ISBN string directly as the key. Every write uses commit, so each add, remove or clear is
 * stored synchronously before it returns.
 */
package com.lannetec.gutenberg

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Provides cache storage for the book relation between the bookId (localBookId) and the BookISBN
 */
internal class BookIdentificationStorage(application: Application) {

    private val isbnToIdPrefs: SharedPreferences
    init {
        isbnToIdPrefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns null when the ISBN was never cached, or was removed or cleared.
     */
    fun getCachedIdByIsbn(bookIsbn: String): String? = isbnToIdPrefs.getString(bookIsbn, null)

    /**
     * Adding an ISBN that is already stored overwrites its previous id.
     */
    fun addBookId(bookIsbn: String, bookId: String) {
        val editor = isbnToIdPrefs.edit()
        editor.putString(bookIsbn, bookId)
        editor.commit()
    }

    fun removeBookId(bookIsbn: String) {
        val editor = isbnToIdPrefs.edit()
        editor.remove(bookIsbn)
        editor.commit()
    }

    fun clear() {
        val editor = isbnToIdPrefs.edit()
        editor.clear()
        editor.commit()
    }

    companion object {
        private const val PREFS_NAME = "com.lannetec.gutenberg.PREF_BOOK_ISBN_TO_ID"
    }
}

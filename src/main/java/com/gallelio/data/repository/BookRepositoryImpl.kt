/*
 * Loads an EPUB book and keeps the parsed Book in memory, reusing it when the same path is asked
 * for again. getBook compares the path with the last one saved in shared preferences and reloads
 * when they differ or nothing is cached, then stores the book and the path. A load that yields no
 * book sends an analytics event keyed by ISBN. chaptersContentFunction reads the cached book's
 * spine only when invoked.
 */
package com.gallelio.data.repository

import android.content.Context
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.domain.repository.BookRepository
import com.gallelio.model.BookWrapper
import com.gallelio.util.DataUtil
import com.gallelio.util.EpubFileUtils
import com.gallelio.util.FolioSharedPreferenceUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import nl.siegmann.epublib.domain.Book
import org.json.JSONArray
import javax.inject.Inject

class BookRepositoryImpl @Inject constructor(@ApplicationContext val context: Context) :
    BookRepository {
    companion object {
        private var instance: BookRepository? = null
        /**
         * Returns the first instance made through this method, and later calls ignore their
         * context argument.
         */
        fun getInstance(context: Context): BookRepository {
            return instance ?: BookRepositoryImpl(context).also { instance = it }
        }

        const val LAST_EPUB_PATH = "Last_Epub_path"
    }

    private val isbn: String?
        get() = EpubFileUtils.isbn
    private var book: Book? = null

    override suspend fun getBook(epubFilePath: String, epubFileName: String): BookWrapper {
        // Starting from the cached book lets a repeat request for the same path return it without
        // parsing.
        var bookWrapper = BookWrapper(book)
        // The saved path outlives the process but the cached book does not, so the null check
        // forces a reload after a restart even for the same path.
        if (epubFilePath != FolioSharedPreferenceUtil.getSharedPreferencesString(LAST_EPUB_PATH, null) || book == null) {
            bookWrapper = EpubFileUtils.loadEpubFile(context.resources, epubFilePath, epubFileName)
            book = bookWrapper.book
            FolioSharedPreferenceUtil.putSharedPreferencesString(LAST_EPUB_PATH, epubFilePath)
        }
        // The path is saved even when loading fails, so the null book triggers a reload on the
        // next call.
        if (bookWrapper.book == null) {
            sendAnalyticEventOnErrorOpeningBook()
        }
        return bookWrapper
    }

    private fun sendAnalyticEventOnErrorOpeningBook() {
        // Without an ISBN no event is sent.
        isbn?.let {
            val analyticsEvent =
                FolioAnalyticsEvent("ErrorOpeningReader", mapOf("ISBN" to it))
            FolioAnalyticsManager.sendReaderEvent(analyticsEvent)
        }
    }

    /**
     * Each access builds a new lambda, which returns null when no book or spine is loaded.
     */
    override val chaptersContentFunction: () -> JSONArray?
        get() = {
            book?.spine?.spineReferences?.let { DataUtil.getAllChapterHtmlContent(it) }
        }
}

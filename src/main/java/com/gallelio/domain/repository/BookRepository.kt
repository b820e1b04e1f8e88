/*
 * Loads a book from an EPUB path and name, and supplies chapter contents as a JSON array.
 */
package com.gallelio.domain.repository

import com.gallelio.model.BookWrapper
import org.json.JSONArray

interface BookRepository {
    suspend fun getBook(epubFilePath: String, epubFileName: String): BookWrapper?
    val chaptersContentFunction: () -> JSONArray?
}

/*
 * Mutable holder for an optional epublib Book plus a flag that defaults to false.
 */
package com.gallelio.model

import nl.siegmann.epublib.domain.Book

data class BookWrapper(
    var book: Book? = null,
    var vulnerable: Boolean = false
)

/*
 * Reports the outcome of opening a book, with a message on failure.
 */
package com.lannetec.gutenberg

interface BookOpenCallback {
    fun onBookOpenSuccess()
    fun onBookOpenFail(errorMessage: String)
}

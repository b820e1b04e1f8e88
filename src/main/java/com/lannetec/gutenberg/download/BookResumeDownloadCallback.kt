/*
 * Notified with a book's ISBN once its download resumes.
 */
package com.lannetec.gutenberg.download

interface BookResumeDownloadCallback {
    fun onDownloadResumed(resumedDownloadBookIsbn: String)
}

/*
 * Notified with a book's ISBN once its download is paused.
 */
package com.lannetec.gutenberg.download

interface BookPauseDownloadCallback {
    fun onDownloadPaused(pausedDownloadBookIsbn: String)
}

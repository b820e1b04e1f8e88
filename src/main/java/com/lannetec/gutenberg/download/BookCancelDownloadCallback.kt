/*
 * Notified with a book's ISBN once its download is cancelled.
 */
package com.lannetec.gutenberg.download

interface BookCancelDownloadCallback {
    fun onDownloadCanceled(cancelledDownloadBookIsbn: String)
}

/*
 * Receives a download's failure message, progress updates and completion.
 */
package com.lannetec.gutenberg.download

interface BookDownloadCallback {
    fun onDownloadFailed(errorMessage: String)
    fun onDownloadCompleted(info: DownloadInfo)
    fun onDownloadProgressed(info: DownloadInfo)
}

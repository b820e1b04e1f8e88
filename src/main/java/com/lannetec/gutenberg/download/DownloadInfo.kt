/*
 * Snapshot of one book's download state, with progress defaulting to zero.
 */
package com.lannetec.gutenberg.download

data class DownloadInfo(
    val bookIsbn: String,
    val state: State,
    val downloadingProgress: Int = 0
) {
    enum class State {
        STARTED,
        IN_PROGRESS,
        COMPLETED
    }
}

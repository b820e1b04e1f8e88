/*
 * Drives one book's download through ContentManager and DownloadManager, and turns EventBus events
 * for that book into calls on the callbacks passed to start, cancel, pause or resume. Each request
 * stores its callback, then asks DownloadManager to act; results arrive later as events delivered
 * on the main thread and filtered by book id. The object subscribes at start and resume, and
 * unsubscribes once installation completes or a download or installation is cancelled.
 */
package com.lannetec.gutenberg.download

import com.talmelin.core.events.download.DownloadCancelEvent
import com.talmelin.core.events.download.DownloadEndEvent
import com.talmelin.core.events.download.DownloadPauseEvent
import com.talmelin.core.events.download.DownloadProgressEvent
import com.talmelin.core.events.download.DownloadResumeEvent
import com.talmelin.core.events.download.DownloadStartEvent
import com.talmelin.core.events.installation.InstallationCancelEvent
import com.talmelin.core.events.installation.InstallationEndEvent
import com.talmelin.core.managers.ContentManager
import com.talmelin.core.managers.DownloadManager
import com.talmelin.core.managers.EventsManager
import com.talmelin.core.models.book.v2.Book
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

internal class BookDownloader(private val book: Book) {
    /**
     * Set by startBookDownload and used for progress, completion and failure reports.
     */
    private var downloadCallback: BookDownloadCallback? = null
    private var pauseDownloadCallback: BookPauseDownloadCallback? = null
    /**
     * Stays null unless cancelBookDownload was called; the cancel handlers read null as a cancel
     * nobody asked for and report a failure instead.
     */
    private var cancelDownloadCallback: BookCancelDownloadCallback? = null
    private var resumeDownloadCallback: BookResumeDownloadCallback? = null

    fun startBookDownload(downloadCallback: BookDownloadCallback) {
        // The callback and subscription are set before the manager calls, so events those calls
        // post for this book have a receiver.
        this.downloadCallback = downloadCallback
        registerEvents()
        ContentManager.getInstance().addBook(book)
        DownloadManager.getInstance().startDownload(book.id)
    }

    fun cancelBookDownload(callback: BookCancelDownloadCallback) {
        cancelDownloadCallback = callback
        // The outcome arrives through onDownloadCancelled or onInstallationCancelled, which run
        // only while this object is still subscribed.
        DownloadManager.getInstance().cancelDownload(book.id)
    }

    fun pauseBookDownload(callback: BookPauseDownloadCallback) {
        pauseDownloadCallback = callback
        DownloadManager.getInstance().pauseDownload(book.id)
    }

    fun resumeBookDownload(callback: BookResumeDownloadCallback) {
        resumeDownloadCallback = callback
        // A terminal event may have unsubscribed this object, so resume subscribes again; after a
        // pause it is still subscribed and registerEvents skips it.
        registerEvents()
        DownloadManager.getInstance().resumeDownload(book.id)
    }

    private fun registerEvents() {
        val eventBus: EventBus = EventsManager.getEventBus()
        // EventBus throws if the same subscriber registers twice, so repeated start or resume
        // calls check first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    private fun unregisterEvents() {
        EventsManager.getEventBus().unregister(this)
    }

    /**
     * Each subscribed downloader receives events for all books, so every handler ignores events
     * whose id differs from this book's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadStarted(event: DownloadStartEvent) {
        if (event.id == book.id) {
            Timber.d("Downloading is started for bookIsbn = ${book.isbn}")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadProgressed(event: DownloadProgressEvent) {
        if (event.id == book.id) {
            Timber.d("Downloading is in progress... ${event.progress}")
            // Progress passes through unchanged: an event progress of 42 becomes an IN_PROGRESS
            // info with downloadingProgress 42.
            downloadCallback!!.onDownloadProgressed(
                DownloadInfo(
                    book.isbn,
                    DownloadInfo.State.IN_PROGRESS,
                    downloadingProgress = event.progress
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadCompleted(event: DownloadEndEvent) {
        if (event.id == book.id) {
            Timber.d("Downloading is completed and wait for installation")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallationStarted(event: DownloadEndEvent) {
        if (event.id == book.id) {
            Timber.d("Installation is started")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallationCompleted(event: InstallationEndEvent) {
        if (event.id == book.id) {
            Timber.d("Installation is completed")
            // Completion is reported only when installation ends, not when the download ends, with
            // progress fixed at 100.
            downloadCallback!!.onDownloadCompleted(
                DownloadInfo(
                    book.isbn,
                    DownloadInfo.State.COMPLETED,
                    downloadingProgress = 100
                )
            )
            // After this the object hears no further events until a later start or resume
            // subscribes it again.
            unregisterEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadCancelled(event: DownloadCancelEvent) {
        if (event.id == book.id) {
            Timber.d("Downloading is cancelled")
            // A failed download, or a cancel that no cancelBookDownload asked for (such as a
            // refused link), is reported to the download callback as a failure.
            if (event.reason == DownloadCancelEvent.CancelReason.FAILED || cancelDownloadCallback == null) {
                downloadCallback?.onDownloadFailed("Can't download book with isbn = ${book.isbn}.")
            } else {
                cancelDownloadCallback!!.onDownloadCanceled(book.isbn)
            }
            unregisterEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallationCancelled(event: InstallationCancelEvent) {
        if (event.id == book.id) {
            Timber.d("Installation is cancelled")
            // A package that could not be installed, with no cancel asked for, is a failure.
            if (cancelDownloadCallback == null) {
                downloadCallback?.onDownloadFailed("Can't download book with isbn = ${book.isbn}.")
            } else {
                cancelDownloadCallback!!.onDownloadCanceled(book.isbn)
            }
            unregisterEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadPaused(event: DownloadPauseEvent) {
        if (event.id == book.id) {
            Timber.d("Downloading is paused")
            // Pause keeps the subscription, so later resume and progress events still reach this
            // object.
            pauseDownloadCallback!!.onDownloadPaused(book.isbn)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResumed(event: DownloadResumeEvent) {
        if (event.id == book.id) {
            Timber.d("Downloading is resumed")
            resumeDownloadCallback!!.onDownloadResumed(book.isbn)
        }
    }
}

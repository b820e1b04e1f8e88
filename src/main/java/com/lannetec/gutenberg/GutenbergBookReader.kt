/*
 * Wraps a remote book service and a local reader engine so that a host app can find, download,
 * open and remove books using only their ISBN. Each public call turns the ISBN into a book id: it
 * first checks the id cache in bookIdStorage and otherwise fetches the book infos from the
 * service, then passes the id to the content manager or the reader engine. Downloads are tracked
 * by ISBN in runningDownloads, so pause, resume and cancel find the same downloader that the start
 * call created. initReader must run before any other call, because most methods dereference
 * bookIdStorage or use the stored application. removeAllBooks also waits until setUserSSOKey has
 * run at least once.
 */
package com.lannetec.gutenberg

import android.app.Application
import android.content.Intent
import com.lannetec.gutenberg.download.BookCancelDownloadCallback
import com.lannetec.gutenberg.download.BookDownloadCallback
import com.lannetec.gutenberg.download.BookDownloader
import com.lannetec.gutenberg.download.BookPauseDownloadCallback
import com.lannetec.gutenberg.download.BookResumeDownloadCallback
import com.lannetec.gutenberg.download.DownloadInfo
import com.talmelin.lannetec.LannetecManager
import com.talmelin.lannetec.api.bookinfos.BookInfosCallback
import com.talmelin.core.SDKManager
import com.talmelin.core.analytics.events.AnalyticsEventBook
import com.talmelin.core.engines.reader.ReaderEngine
import com.talmelin.core.managers.ContentManager
import com.talmelin.core.managers.EventsManager
import com.talmelin.core.models.book.v2.Book
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Process-wide singleton, so its state, including the download map and the login flag, is shared
 * by every caller.
 */
object GutenbergBookReader {
    private var application: Application? = null
    private var lifecycleDelegate: LifecycleDelegate? = null
    private var isLannetecManagerInitialized = false

    // Released once the SSO key has been set; removeAllBooks waits for it.
    private val countDownLatch = CountDownLatch(1)
    /**
     * Set back to false on each new SSO key and set to true by any successful book-info reply, so
     * cached ids trigger one fresh request after each login.
     */
    private var isLoggedIn = false

    internal var bookIdStorage: BookIdentificationStorage? = null
    /**
     * Keyed by ISBN; starting a download for an ISBN already in the map replaces the earlier
     * downloader.
     */
    private val runningDownloads = HashMap<String, BookDownloader>()

    fun initReader(application: Application, lifecycleDelegate: LifecycleDelegate) {
        this.application = application
        this.bookIdStorage = BookIdentificationStorage(application)
        this.lifecycleDelegate = lifecycleDelegate
        // The listener returns true only while the SDK reports itself as not initialized.
        SDKManager.getInstance().setRestartAppListener { !SDKManager.getInstance().isInitialized }
    }

    fun setUserSSOKey(userSSOKey: String) {
        Timber.d("setUserSSOKey")

        initLannetecManager()
        LannetecManager.getInstance().setSSOKey(userSSOKey)

        // Services start here only when the host reports the app in the foreground; otherwise the
        // key is stored without starting them.
        if (lifecycleDelegate?.isAppForeground() == true) {
            LannetecManager.startServices(application)
        }

        isLoggedIn = false
        // The latch count is 1, so only the first call releases waiters, and later calls leave it
        // unchanged.
        countDownLatch.countDown()
    }

    private fun initLannetecManager() {
        // The flag makes initialization happen once, even though every setUserSSOKey call runs
        // this method.
        if (!isLannetecManagerInitialized) {
            LannetecManager.initApplication(application)

            val gutenbergService = LannetecManager.getInstance()

            gutenbergService.setBaseUrl("https://reader-api.example/")
            gutenbergService.enableAnalytics(application)

            isLannetecManagerInitialized = true
        }
    }

    /**
     * Runs on the main thread, and the network lookup moves to the Default dispatcher inside
     * getBookByIsbn. The three failure messages separate a failed lookup, a book that is not
     * installed and a failed engine open.
     */
    fun openBook(bookIsbn: String, callback: BookOpenCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val bookId = getBookIdByIsbn(bookIsbn)
            if (bookId == null) {
                callback.onBookOpenFail("Can't get book with isbn = $bookIsbn from gutenberg api.")

            } else if (!isBookInstalledOnDeviceById(bookId)) {
                callback.onBookOpenFail("Book with isbn = $bookIsbn isn't downloaded and installed yet.")

            } else {
                if (openBookById(bookId)) {
                    callback.onBookOpenSuccess()
                } else {
                    callback.onBookOpenFail("Can't open book with isbn = $bookIsbn.")
                }
            }
        }
    }

    fun closeBook() {
        ReaderEngine.getInstance().closeBook()
    }

    fun startBookDownload(bookIsbn: String, callback: BookDownloadCallback) {
        val internalDownloadCallback = wrapDownloadCallback(callback, bookIsbn)

        // If the book is already installed, no callback is invoked at all.
        GlobalScope.launch(Dispatchers.Main) {
            val book = getBookByIsbn(bookIsbn)
            if (book == null) {
                internalDownloadCallback.onDownloadFailed("Can't get book with isbn = $bookIsbn from gutenberg api.")
            } else if (!isBookInstalledOnDeviceById(book.id)) {
                Timber.d("The book with isbn = $bookIsbn isn't installed yet. Downloading is started.")
                val downloader = BookDownloader(book)
                runningDownloads[bookIsbn] = downloader
                downloader.startBookDownload(internalDownloadCallback)
            } else {
                Timber.d("The book with isbn = $bookIsbn is installed yet. Don't need to start downloading.")
            }
        }
    }

    /**
     * Passes every event through to the caller, but on completion it first drops the ISBN from
     * runningDownloads so later pause, resume or cancel calls report null.
     */
    private fun wrapDownloadCallback(
        callback: BookDownloadCallback,
        bookIsbn: String
    ) = object : BookDownloadCallback {
        override fun onDownloadProgressed(info: DownloadInfo) {
            callback.onDownloadProgressed(info)
        }

        override fun onDownloadFailed(errorMessage: String) {
            callback.onDownloadFailed(errorMessage)
        }

        override fun onDownloadCompleted(info: DownloadInfo) {
            runningDownloads.remove(bookIsbn)

            callback.onDownloadCompleted(info)
        }
    }

    fun cancelBookDownload(
        bookIsbn: String,
        callback: (cancelledDownloadBookIsbn: String?) -> Unit
    ) {
        val downloader = runningDownloads[bookIsbn]
        if (downloader == null) {
            Timber.e("There isn't started downloading for isbn = $bookIsbn yet.")
            callback(null)
        } else {
            // On confirmation both the tracked downloader and the cached ISBN-to-id mapping are
            // dropped, so the next lookup for this ISBN asks the service again.
            downloader.cancelBookDownload(object : BookCancelDownloadCallback {
                override fun onDownloadCanceled(cancelledDownloadBookIsbn: String) {
                    runningDownloads.remove(bookIsbn)
                    bookIdStorage!!.removeBookId(bookIsbn)

                    callback(cancelledDownloadBookIsbn)
                }
            })
        }
    }

    fun pauseBookDownload(
        bookIsbn: String,
        callback: (pausedDownloadBookIsbn: String?) -> Unit
    ) {
        val downloader = runningDownloads[bookIsbn]
        if (downloader == null) {
            Timber.e("There isn't started downloading for isbn = $bookIsbn yet.")
            callback(null)
        } else {
            // The downloader stays in runningDownloads while paused, which lets resumeBookDownload
            // find it.
            downloader.pauseBookDownload(object : BookPauseDownloadCallback {
                override fun onDownloadPaused(pausedDownloadBookIsbn: String) {
                    callback(pausedDownloadBookIsbn)
                }
            })
        }
    }

    fun resumeBookDownload(
        bookIsbn: String,
        callback: (resumedDownloadBookIsbn: String?) -> Unit
    ) {
        val downloader = runningDownloads[bookIsbn]
        if (downloader == null) {
            Timber.e("There isn't started downloading for isbn = $bookIsbn yet.")
            callback(null)
        } else {
            downloader.resumeBookDownload(object : BookResumeDownloadCallback {
                override fun onDownloadResumed(resumedDownloadBookIsbn: String) {
                    callback(resumedDownloadBookIsbn)
                }
            })
        }
    }

    fun isBookInstalledOnDevice(bookIsbn: String, callback: (isInstalledOnDevice: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val bookId = getBookIdByIsbn(bookIsbn)
            // An unresolved id counts as not installed, so the callback receives false.
            val isInstalledOnDevice = bookId?.let { isBookInstalledOnDeviceById(it) } ?: false
            callback(isInstalledOnDevice)
        }
    }

    fun removeBook(bookIsbn: String, callback: (isRemoved: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.Default) {
            val bookId = getBookIdByIsbn(bookIsbn) ?: return@launch

            val isRemoved = BookRemover(bookId).remove()
            if (isRemoved) {
                // The map is changed on the main thread, matching the dispatcher that
                // startBookDownload uses when it adds entries.
                withContext(Dispatchers.Main) { runningDownloads.remove(bookIsbn) }
                bookIdStorage!!.removeBookId(bookIsbn)
            }
            withContext(Dispatchers.Main) { callback(isRemoved) }
        }
    }

    fun removeAllBooks(callback: (isRemoved: Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.Default) {
            // Blocks a Default-dispatcher thread until the first SSO key has been set.
            countDownLatch.await()
            val bookIds = ContentManager.getInstance().allInstalledBooks
            var isRemoved = true
            bookIds.forEach {
                // The non-short-circuit and runs remove for every book. The result stays true only
                // if every removal succeeds: for example, with results true, false, true it ends
                // false. An empty list gives true.
                isRemoved = BookRemover(it).remove() and isRemoved
            }

            // Every download entry is cleared whatever the removal result, and so is the id cache
            // on the next line.
            withContext(Dispatchers.Main) { runningDownloads.clear() }
            bookIdStorage!!.clear()

            withContext(Dispatchers.Main) { callback(isRemoved) }
        }
    }

    private fun isBookInstalledOnDeviceById(bookId: String) =
        ContentManager.getInstance().isInstalledBookOnDevice(bookId)

    private suspend fun getBookIdByIsbn(isbn: String): String? {
        // A cached id is returned even if the refresh request on a cache hit fails; that request's
        // result is used only for its side effect on isLoggedIn.
        var bookId = bookIdStorage!!.getCachedIdByIsbn(isbn)
        if (bookId != null) {
            // Not logged in yet: request the book infos again before returning the cached id.
            if (!isLoggedIn) getBookByIsbn(isbn)
        } else {
            val book = getBookByIsbn(isbn)
            // A null book from a failed request leaves the cache unchanged, so the next call tries
            // the service again.
            bookId = book?.id
            bookId?.let {
                bookIdStorage!!.addBookId(isbn, it)
            }
        }

        return bookId
    }

    private suspend fun getBookByIsbn(isbn: String) = withContext(Dispatchers.Default) {
        Timber.d("Can't get book with isbn = $isbn from gutenberg api.")
        getBookByIsbnAsync(isbn)
    }

    /**
     * Turns the callback API into a suspend call that resumes exactly once. Errors become null, so
     * the error code and message do not reach callers.
     */
    private suspend fun getBookByIsbnAsync(isbn: String) = suspendCoroutine<Book?> { continuation ->
        LannetecManager.getInstance().getBookInfos(isbn, object : BookInfosCallback {
            override fun onSuccess(book: Book?) {
                // Any success, including one that returns a null book, marks the user as logged
                // in.
                isLoggedIn = true
                continuation.resume(book)
            }

            override fun onError(erroCode: Int, errorMessage: String?) {
                continuation.resume(null)
            }
        })
    }

    private fun openBookById(bookId: String): Boolean {
        val engine = ReaderEngine.getInstance()
        // The returned flag is the engine's result alone, so it can be true even when the activity
        // is not started because engine.book is null.
        val isOpenSucceed = engine.openBook(bookId, false)

        // Start reader activity
        if (isOpenSucceed && engine.book != null) {
            EventsManager.getEventBus().post(AnalyticsEventBook(AnalyticsEventBook.From.unknow, AnalyticsEventBook.Action.opened, engine.book))
            val intent = Intent(application, GutenbergReaderActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application?.startActivity(intent)
        }

        return isOpenSucceed
    }
}

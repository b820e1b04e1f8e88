package com.lannetec.gutenberg

import com.talmelin.core.events.content.BookDeleteEvent
import com.talmelin.core.managers.ContentManager
import com.talmelin.core.managers.EventsManager
import com.talmelin.core.managers.UsersManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * This class encapsulates all the logic related to removing a book from the Gutenberg Content Manager
 *
 * It provides a suspendable version that returns a boolean depending on whether the book was removed or not (Timed-out)
 *
 *  We're just wrapping the framework functionality in order to be able to run it as a suspendable function,
 *  wrapping the framework delete event in a coroutine
 *
 */
internal class BookRemover(private val bookId: String) {

    /**
     * Will try to remove a book, returning a boolean that will notify whether the book was success removed or not
     * In order to validate that the book was removed or not, we will wait for a [BookDeleteEvent] carrying this book's id.
     *
     * If the event does not arrive within [WAIT_FOR_REMOVING_RESULT_EVENT] milliseconds
     * we will return a false assuming that the book was not removed properly
     *
     * @return a boolean depending on whether the book was success removed or not.
     *         Any exception is treated as a failed removal.
     */
    suspend fun remove(): Boolean {
        // A timeout throws TimeoutCancellationException, an Exception, so it is caught here and
        // reported as false like any other error.
        return try {
            withTimeout(WAIT_FOR_REMOVING_RESULT_EVENT) {
                removeSuccessOnly()
                true
            }
        } catch (e: Exception) {
            unregisterEvents()
            false
        }
    }

    private var continuation: CancellableContinuation<Unit>? = null

    private suspend fun removeSuccessOnly() {
        // Subscribes before starting the uninstall so a delete event posted during it is not
        // missed.
        registerEvents()
        suspendCancellableCoroutine<Unit> { cont ->
            continuation = cont
            ContentManager
                .getInstance()
                .uninstallBookForUser(bookId, UsersManager.getInstance().userId)
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookRemoved(event: BookDeleteEvent) {
        // Delete events for other book ids are ignored; only a matching id resumes the waiting
        // call.
        if (event.id == bookId) {
            continuation?.resume(Unit)
            unregisterEvents()
        }
    }

    private fun registerEvents() {
        val bus = EventsManager.getEventBus()
        // Greenrobot EventBus throws if a subscriber registers twice, so registration is skipped
        // when already registered.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    private fun unregisterEvents() {
        // Called after the matching delete event arrives, or when the removal fails or times out.
        EventsManager.getEventBus().unregister(this)
    }

    companion object {
        /**
         * Time in milliseconds to wait for the book delete event.
         */
        private const val WAIT_FOR_REMOVING_RESULT_EVENT = 1500L
    }
}

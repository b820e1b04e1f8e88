/*
 * Wraps the default greenrobot EventBus instance. Each publish method builds one event object from
 * its arguments and posts it to the subscribers registered for that event class on getEventBus().
 * No state is kept here, and an event posted with no registered subscriber reaches no one.
 */
package com.talmelin.core.managers;

import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.content.BookChangeEvent;
import com.talmelin.core.events.content.BookDeleteEvent;
import com.talmelin.core.events.content.ShelfContentChangedEvent;
import com.talmelin.core.events.shelf.ShelfContentUpdateEvent;
import com.talmelin.core.events.shelf.StoreContentUpdateEvent;
import com.talmelin.core.events.download.DownloadCancelEvent;
import com.talmelin.core.events.download.DownloadEndEvent;
import com.talmelin.core.events.download.DownloadPauseEvent;
import com.talmelin.core.events.download.DownloadProgressEvent;
import com.talmelin.core.events.download.DownloadResumeEvent;
import com.talmelin.core.events.download.DownloadStartEvent;
import com.talmelin.core.events.installation.InstallationCancelEvent;
import com.talmelin.core.events.installation.InstallationEndEvent;
import com.talmelin.core.events.login.LoginEvent;
import com.talmelin.core.events.login.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

/** The SDK's event bus, and the events the managers publish on it. */
public class EventsManager {

    private static final EventsManager instance = new EventsManager();

    public static EventsManager getInstance() {
        return instance;
    }

    /**
     * Static, so code that has no instance can still register on the same default bus that the
     * publish methods post to.
     */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public void publishBookChangeEvent(String bookId) {
        getEventBus().post(new BookChangeEvent(bookId));
    }

    /**
     * ContentManager.uninstallBookForUser posts this event and then a change event for the same
     * id, in that order.
     */
    public void publishBookDeleteEvent(String bookId) {
        getEventBus().post(new BookDeleteEvent(bookId));
    }

    public void publishConfigChangeEvent() {
        getEventBus().post(new ConfigChangedEvent());
    }

    /**
     * Download events are keyed by a tag, while the installation events below carry the book id.
     */
    public void publishDownloadCancelEvent(String tag, DownloadCancelEvent.CancelReason reason) {
        getEventBus().post(new DownloadCancelEvent(tag, reason));
    }

    public void publishDownloadEndEvent(String tag, String zipPath) {
        getEventBus().post(new DownloadEndEvent(tag, zipPath));
    }

    public void publishDownloadPauseEvent(String tag) {
        getEventBus().post(new DownloadPauseEvent(tag));
    }

    /**
     * The percent is passed on as given; no range is checked here.
     */
    public void publishDownloadProgressEvent(String tag, int percent) {
        getEventBus().post(new DownloadProgressEvent(tag, percent));
    }

    public void publishDownloadResumeEvent(String tag) {
        getEventBus().post(new DownloadResumeEvent(tag));
    }

    public void publishDownloadStartEvent(String tag) {
        getEventBus().post(new DownloadStartEvent(tag));
    }

    public void publishInstallationCancelEvent(String bookId) {
        getEventBus().post(new InstallationCancelEvent(bookId));
    }

    public void publishInstallationEndEvent(String bookId) {
        getEventBus().post(new InstallationEndEvent(bookId));
    }

    /**
     * The auto flag is passed unchanged into LoginEvent's field of the same name.
     */
    public void publishLoginEvent(String userId, String displayName, boolean auto) {
        getEventBus().post(new LoginEvent(userId, displayName, auto));
    }

    public void publishLogoutEvent(String userId) {
        getEventBus().post(new LogoutEvent(userId));
    }

    /** The shelf's search or filters changed: its lists are drawn again. */
    public void publishShelfContentUpdateEvent() {
        getEventBus().post(new ShelfContentUpdateEvent());
    }

    /**
     * The store's counterpart of the shelf update above. The two are separate classes, so shelf
     * lists and store lists are filtered again independently.
     */
    public void publishStoreContentUpdateEvent() {
        getEventBus().post(new StoreContentUpdateEvent());
    }

    public void publishShelfContentChangedEvent() {
        getEventBus().post(new ShelfContentChangedEvent());
    }
}

/*
 * Each DownloadEndEvent is handled on a background thread: the package at event.path is installed
 * through ContentManager, and the downloaded file is deleted whatever the result. Cancels,
 * recorded by book id, are checked before installing and again after, so a book cancelled during
 * installation is uninstalled and reported as cancelled. init must run before downloads end, or no
 * event reaches onDownloadEnd.
 */
package com.talmelin.core.managers.Installation;

import android.content.Context;
import android.util.Log;

import com.talmelin.core.events.download.DownloadEndEvent;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.Indexation.IndexationManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashSet;

/**
 * Installs each downloaded book package (DownloadEndEvent) off the main thread, queues the book
 * for indexation, and publishes InstallationEndEvent, or InstallationCancelEvent when the
 * installation was cancelled or failed.
 */
public class InstallationManager {

    private static final InstallationManager instance = new InstallationManager();
    /**
     * Pending cancels by book id; each is removed when checked, so one cancel is acted on once.
     */
    private final HashSet<String> canceled = new HashSet<>();

    public static InstallationManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (!EventsManager.getEventBus().isRegistered(this)) {
            EventsManager.getEventBus().register(this);
        }
    }

    public synchronized void cancelInstallation(String userId, String bookId) {
        canceled.add(bookId);
    }

    private synchronized boolean takeCanceled(String bookId) {
        return canceled.remove(bookId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDownloadEnd(DownloadEndEvent event) {
        Log.d("InstallationManager", "install " + event.id);
        // The cancel check runs first, so a cancelled book is never passed to installBook.
        boolean installed = !takeCanceled(event.id) && ContentManager.getInstance().installBook(event.id, event.path);
        new File(event.path).delete();
        if (installed && !takeCanceled(event.id)) {
            IndexationManager.getInstance().add(event.id);
            EventsManager.getInstance().publishInstallationEndEvent(event.id);
        } else {
            // Only a book that got installed needs removing; a cancel before installing left
            // nothing to remove.
            if (installed) {
                ContentManager.getInstance().uninstallBookForUser(event.id, null);
            }
            EventsManager.getInstance().publishInstallationCancelEvent(event.id);
        }
        EventsManager.getInstance().publishBookChangeEvent(event.id);
    }
}

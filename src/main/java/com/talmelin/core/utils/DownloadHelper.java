/*
 * Starts, cancels and removes book downloads, posting an analytics event on the event bus for each
 * action. tryDownload is the checked entry point: it tests free disk space, then connectivity,
 * then Wi-Fi and a stored user preference, and either calls doDownload or shows a dialog whose
 * callback retries or confirms. When a book has a pending update, downloads and cancellations act
 * on the update's id, while the book-change event is published for the base book's id.
 */
package com.talmelin.core.utils;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.DownloadManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.Installation.InstallationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.GtAlertDialog;
import com.talmelin.core.ui.GtAlertDialogs;

public class DownloadHelper {

    public static void doCancelDownload(Book book, AnalyticsEventBook.From from) {
        // Branches are tried in order: the book's own download, the update's download, the book's
        // installation, the update's installation; only when none of these is running is the book
        // uninstalled for the current user and logged as removed.
        if (book.isDownloading()) {
            EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.downloadCanceled, book));
            DownloadManager.getInstance().cancelDownload(book.getId());
        } else if (book.getUpdateAvailable() != null && book.getUpdateAvailable().isDownloading()) {
            EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.downloadCanceled, book.getUpdateAvailable()));
            DownloadManager.getInstance().cancelDownload(book.getUpdateAvailable().getId());
        } else if (book.isInstalling()) {
            EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.downloadCanceled, book));
            InstallationManager.getInstance().cancelInstallation(UsersManager.getInstance().getUserId(), book.getId());
        } else if (book.getUpdateAvailable() != null && book.getUpdateAvailable().isInstalling()) {
            EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.downloadCanceled, book.getUpdateAvailable()));
            InstallationManager.getInstance().cancelInstallation(UsersManager.getInstance().getUserId(), book.getUpdateAvailable().getId());
        } else {
            EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.removed, book));
            ContentManager.getInstance().uninstallBookForUser(book.getId(), UsersManager.getInstance().getUserId());
        }

        // Published after every branch, with the base book id even when the update was the one
        // cancelled.
        EventsManager.getInstance().publishBookChangeEvent(book.getId());
    }

    public static void doDownload(Book book, AnalyticsEventBook.From from) {
        // The analytics event names the base book even when the update's id is what gets
        // downloaded.
        EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.downloadStarted, book));

        // download the pending update if there is one
        String downloadId = book.getId();
        if (book.getUpdateAvailable() != null) {
            downloadId = book.getUpdateAvailable().getId();
        }

        DownloadManager.getInstance().startDownload(downloadId);
        EventsManager.getInstance().publishBookChangeEvent(book.getId());
    }

    public static void doRemoveDownload(Book book, AnalyticsEventBook.From from) {
        EventsManager.getEventBus().post(new AnalyticsEventBook(from, AnalyticsEventBook.Action.removed, book));
        ContentManager.getInstance().uninstallBookForUser(book.getId(), UsersManager.getInstance().getUserId());
        EventsManager.getInstance().publishBookChangeEvent(book.getId());
    }

    private static void onNoConnectionRetry(FragmentActivity activity, Book book, AnalyticsEventBook.From from, View v) {
        // Runs the whole check chain again, disk space included.
        tryDownload(activity, book, from); // retry
    }

    private static void onNoWifiDownloadConfirmed(Book book, AnalyticsEventBook.From from, GtAlertDialog d, View v) {
        // The user accepted downloading without Wi-Fi, so no further checks run.
        doDownload(book, from);
    }

    public static void tryDownload(FragmentActivity activity, Book book, AnalyticsEventBook.From from) {
        String downloadId = book.getId();
        if (book.getUpdateAvailable() != null) {
            downloadId = book.getUpdateAvailable().getId();
        }

        // Space is checked against the size of the item that will actually be downloaded, the
        // update when one is pending.
        if (FileUtils.notEnoughDiskSpace(ContentManager.getInstance().getBookSize(downloadId))) {
            GtAlertDialogs.alertNoEnoughSpaceAvailable(activity.getSupportFragmentManager());
        } else if (ConnectivityService.isConnected()) {
            if (ApplicationUtils.isWiFiConnected(activity)) {
                doDownload(book, from);
            } else {
                final IDatabaseUserPreferences prefManager = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
                // True when the user asked not to be warned about downloading without Wi-Fi; the
                // download then starts at once.
                boolean prefStore = prefManager.dontNotifyNoWifiBeforeDownload(UsersManager.getInstance().getUserId());
                if (prefStore) {
                    doDownload(book, from);
                } else {
                    GtAlertDialogs.alertNoWiFiConnection(activity.getSupportFragmentManager(), book, (d, v) -> DownloadHelper.onNoWifiDownloadConfirmed(book, from, d, v));
                }
            }
        } else {
            GtAlertDialogs.alertNoConnection(activity.getSupportFragmentManager(), (v) -> DownloadHelper.onNoConnectionRetry(activity, book, from, v));
        }
    }
}

package com.talmelin.core.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.utils.DownloadHelper;

/**
 * Set of useful dialogs to display alerts to the user
 */

public class GtAlertDialogs {

    /**
     * Handlers take (dialog, view) to match GtAlertDialog.OnClickListener; the view is unused
     * here.
     */
    private static void dismissDialog(GtAlertDialog gtAlertDialog, View v) {
        gtAlertDialog.dismiss();
    }

    /**
     * Displays an alert to the user about the access to annotations
     *
     * @param fragMngr Current FragmentManager
     */
    public static void alertAccessAnnotation(FragmentManager fragMngr) {
        String title = LocalizationManager.getInstance().getString("@GT_ALERT_ACCESS_ANNOTATION_TITLE");
        String message = LocalizationManager.getInstance().getString("@GT_ALERT_ACCESS_ANNOTATION_MESSAGE");

        // Button labels are passed as "@" keys, unlike the title and message, which are resolved
        // here before being set.
        new GtAlertDialog()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("@GT_OK", (dialog, v) -> dismissDialog(dialog, v))
                .setNegativeButtonStyle(0)
                .show(fragMngr, "ACCESS_ANNOTATION");
    }

    /**
     * The dialog closes before the download is cancelled.
     */
    private static void cancelDownloadAndDismiss(final Book book, final AnalyticsEventBook.From from,
                                                 GtAlertDialog gtAlertDialog, View v) {
        gtAlertDialog.dismiss();
        DownloadHelper.doCancelDownload(book, from);
    }

    private static void dismissCancelNo(GtAlertDialog gtAlertDialog, View v) {
        gtAlertDialog.dismiss();
    }

    /**
     * Displays an alert to the user to confirm that he really wants to remove the download.
     *
     * @param fragmentActivity Current FragmentActivity
     * @param onClickListener  Callback called when confirming the removal
     */
    public static void alertRemoveDownload(FragmentActivity fragmentActivity,
                                           final GtAlertDialog.OnClickListener onClickListener) {
        // The checkbox result is read only by the Remove button's handler.
        new GtAlertDialog()
                .setTitle(LocalizationManager.getInstance().getString("@GT_ALERT_REMOVE_DOWNLOAD"))
                .setPositiveButton("@GT_REMOVE",
                        (dialog, v) -> dismissSavingRemoveDownloadPreferenceAndNotify(onClickListener, dialog, v))
                .setPositiveButtonStyle(2)
                .setNegativeButton("@GT_CANCEL", (dialog, v) -> dismissRemoveDownloadCancel(dialog, v))
                .setNegativeButtonStyle(1)
                .setCheck("@GT_DONT_ASK_ME_AGAIN")
                .show(fragmentActivity.getSupportFragmentManager(), "REMOVE_DOWNLOAD");
    }

    /**
     * Displays an alert when a book has been added to a library
     *
     * @param fragmentActivity current FragmentActivity
     * @param book             book that was added to the library
     * @param from             where the book has been added from
     */
    public static void alertBookAdded(FragmentActivity fragmentActivity, final Book book, final AnalyticsEventBook.From from) {
        new GtAlertDialog()
                .setTitle(String.format(LocalizationManager.getInstance().getString("@GT_ALERT_BOOK_ADDED_TITLE"), book.getHtmlTitle()))
                .setMessage(String.format(LocalizationManager.getInstance().getString("@GT_ALERT_BOOK_ADDED_MESSAGE"), book.getHtmlTitle()))
                .setPositiveButton("@GT_DOWNLOAD_NOW",
                        (dialog, v) -> downloadAndDismiss(fragmentActivity, book, from, dialog, v))
                .setPositiveButtonStyle(2)
                .setNegativeButton("@GT_DOWNLOAD_LATER", (dialog, v) -> dismissDownloadLater(dialog, v))
                .setNegativeButtonStyle(1)
                .show(fragmentActivity.getSupportFragmentManager(), "BOOK_ADDED");
    }

    /**
     * Displays an alert to the user to confirm that he really wants to cancel its current book download
     *
     * @param fragmentManager current FragmentManager
     * @param book            the book affected by the download to cancel
     * @param from            where the book was added from
     */
    public static void alertCancelDownload(final FragmentManager fragmentManager, final Book book, AnalyticsEventBook.From from) {
        // Only the Yes button cancels the download; No just closes the dialog.
        new GtAlertDialog()
                .setMessage(LocalizationManager.getInstance().getString("@GT_ALERT_CANCEL_DOWNLOAD"))
                .setPositiveButton("@GT_YES",
                        (dialog, v) -> cancelDownloadAndDismiss(book, from, dialog, v))
                .setPositiveButtonStyle(2)
                .setNegativeButton("@GT_NO", (dialog, v) -> dismissCancelNo(dialog, v))
                .setNegativeButtonStyle(1)
                .show(fragmentManager, "CANCEL_DOWNLOAD");
    }

    /*
     * Displays an alert to the user to signal that there is no Internet Connection
     * @param fragmentManager Current FragmentManager
     * @param onTryAgainClickListener Callback called when clicking on TRY AGAIN button
     */
    public static void alertNoConnection(final FragmentManager fragmentManager,
                                          final View.OnClickListener onTryAgainClickListener) {

        new GtAlertDialog().setTitle(LocalizationManager.getInstance().getString("@GT_ALERT_NO_CONNECTION_TITLE"))
                .setMessage(LocalizationManager.getInstance().getString("@GT_ALERT_NO_CONNECTION_MESSAGE"))
                .setPositiveButton("@GT_TRY_AGAIN", (dialog, v) -> dismissAndNotifyTryAgain(onTryAgainClickListener, dialog, v))
                .setPositiveButtonStyle(2)
                .setNegativeButton("@GT_CANCEL", (dialog, v) -> dismissNoConnectionCancel(dialog, v))
                .setNegativeButtonStyle(1)
                .show(fragmentManager, "NO_CONNECTION");
    }

    /**
     * Displays an alert to advise user that there is not avalaible space for saving the file
     * @param fragmentManager current FragmentManager
     */
    public static void alertNoEnoughSpaceAvailable(final FragmentManager fragmentManager){
        // These keys go through translateString without the "@" prefix, while the other alerts
        // pass "@" keys to getString. Keep each prefix with its lookup method.
        String title=LocalizationManager.getInstance().translateString("GT_ALERT_NOT_ENOUGH_SPACE_TITLE");
        String msg=LocalizationManager.getInstance().translateString("GT_ALERT_NOT_ENOUGH_SPACE_MSG");

        new GtAlertDialog()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("@GT_OK", (dialog, v) -> dismissNotEnoughSpace(dialog, v))
                .show(fragmentManager, "NOT_ENOUGH_SPACE_AVAILABLE");
    }

    /**
     * Displays an alert to the user to signal that there is no WiFi Connection
     *
     * @param fragmentManager         current FragmentManager
     * @param book                    the book about to be downloaded
     * @param onDownloadClickListener callback that will be notified when the user chooses to download
     */
    public static void alertNoWiFiConnection(final FragmentManager fragmentManager, final Book book,
                                              final GtAlertDialog.OnClickListener onDownloadClickListener) {

        // The book title fills the placeholder of the first message, so book must not be null.
        new GtAlertDialog()
                .setTitle(LocalizationManager.getInstance().getString("@GT_ALERT_NO_WIFI_CONNECTION_TITLE"))
                .setMessage(String.format(LocalizationManager.getInstance().getString("@GT_ALERT_NO_WIFI_CONNECTION_MESSAGE"), book.getHtmlTitle()))
                .setMessage2(LocalizationManager.getInstance().getString("@GT_ALERT_NO_WIFI_CONNECTION_MESSAGE2"), true)
                .setPositiveButton("@GT_DOWNLOAD",
                        (dialog, v) -> dismissSavingNoWifiPreferenceAndNotify(onDownloadClickListener, dialog, v))
                .setPositiveButtonStyle(2)
                .setNegativeButton("@GT_CANCEL", (dialog, v) -> dismissNoWifiCancel(dialog, v))
                .setNegativeButtonStyle(1)
                .show(fragmentManager, "NO_WIFI_CONNECTION");

    }


    private static void dismissDownloadLater(GtAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Displays an alert to the user in case of purchase global connectivity issue
     *
     * @param fragmentManager      current FragmentManager
     * @param onConnectivityIssue  callback that will be notified on user's action
     */
    public static void alertPurchaseConnectivityIssue(final FragmentManager fragmentManager,
                                                      final GtAlertDialog.OnClickListener onConnectivityIssue) {
        new GtAlertDialog()
                .setTitle(LocalizationManager.getInstance().getString("@GT_ALERT_PURCHASE_CONNECTIVITY_ISSUE_TITLE"))
                .setMessage(LocalizationManager.getInstance().getString("@GT_ALERT_PURCHASE_CONNECTIVITY_ISSUE_MSG"))
                .setPositiveButton("@GT_OK", (dialog, v) -> dismissAndNotifyConnectivityIssue(onConnectivityIssue, dialog, v))
                .show(fragmentManager, "PURCHASE_CONNECTIVITY_ISSUE");
    }

    /**
     * A null listener is allowed. The dialog is dismissed either way, before any listener runs.
     */
    private static void dismissAndNotifyConnectivityIssue(GtAlertDialog.OnClickListener onConnectivityIssue, GtAlertDialog dialog, View v) {
        dialog.dismiss();

        if (onConnectivityIssue != null) {
            onConnectivityIssue.onClick(dialog, v);
        }
    }

    /**
     * Displays an alert to the user if the purchase is considered as invalid.
     *
     * @param fragmentManager          current FragmentManager
     * @param onInvalidPurchaseListener callback that will be notified on user's action
     */
    public static void alertPurchaseInvalid(final FragmentManager fragmentManager,
                                            final GtAlertDialog.OnClickListener onInvalidPurchaseListener) {
        new GtAlertDialog()
                .setTitle(LocalizationManager.getInstance().getString("@GT_ALERT_PURCHASE_INVALID_TITLE"))
                .setMessage(LocalizationManager.getInstance().getString("@GT_ALERT_PURCHASE_INVALID_MSG"))
                .setPositiveButton("@GT_ALERT_PURCHASE_INVALID_ACTION", (dialog, v) -> dismissAndNotifyInvalidPurchase(onInvalidPurchaseListener, dialog, v))
                .setNegativeButtonStyle(0)
                .show(fragmentManager, "PURCHASE_INVALIDATED");
    }

    /**
     * Same as the connectivity case: dismiss first, then notify when a listener is given.
     */
    private static void dismissAndNotifyInvalidPurchase(GtAlertDialog.OnClickListener onInvalidPurchaseListener, GtAlertDialog dialog, View v) {
        dialog.dismiss();

        if (onInvalidPurchaseListener != null) {
            onInvalidPurchaseListener.onClick(dialog, v);
        }
    }

    /**
     * Dismisses first. Then, only if the box is checked, it saves "don't notify before removing"
     * for the current user, and finally it calls the listener, so the listener already sees the
     * saved preference. The cancel button never saves it, whatever the box state.
     */
    private static void dismissSavingRemoveDownloadPreferenceAndNotify(GtAlertDialog.OnClickListener onClickListener, GtAlertDialog dialog, View v) {
        dialog.dismiss();
        if (dialog.isChecked()) {
            IDatabaseUserPreferences userPrefs = (IDatabaseUserPreferences)
                    DatabaseManager.getManagerByCategory("UserPreferences");
            UsersManager userMngr = UsersManager.getInstance();
            userPrefs.saveDontNotifyBeforeDownloadRemoving(userMngr.getUserId());
        }
        if (onClickListener != null) {
            onClickListener.onClick(dialog, v);
        }
    }

    private static void dismissNotEnoughSpace(GtAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissNoConnectionCancel(GtAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissNoWifiCancel(GtAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissRemoveDownloadCancel(GtAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same order as the remove-download case: dismiss, save the no-WiFi preference for the current
     * user when checked, then notify. A null listener means the dialog is only dismissed.
     */
    private static void dismissSavingNoWifiPreferenceAndNotify(GtAlertDialog.OnClickListener onClickListener, GtAlertDialog dialog, View v) {
        dialog.dismiss();
        if (dialog.isChecked()) {
            IDatabaseUserPreferences userPrefs = (IDatabaseUserPreferences)
                    DatabaseManager.getManagerByCategory("UserPreferences");
            UsersManager userMngr = UsersManager.getInstance();
            userPrefs.saveDontNotifyNoWifiBeforeDownload(userMngr.getUserId());
        }
        if (onClickListener != null) {
            onClickListener.onClick(dialog, v);
        }
    }

    /**
     * The try-again listener is a View.OnClickListener and is always called with a null view, not
     * the clicked button.
     */
    private static void dismissAndNotifyTryAgain(View.OnClickListener onTryAgainClickListener, GtAlertDialog dialog, View v) {
        dialog.dismiss();
        if (onTryAgainClickListener != null) {
            onTryAgainClickListener.onClick(null);
        }
    }

    /**
     * Dismisses before the download starts. tryDownload receives the activity that showed the
     * alert.
     */
    private static void downloadAndDismiss(FragmentActivity fragmentActivity, Book book,
                                           AnalyticsEventBook.From from, GtAlertDialog dialog, View v) {
        dialog.dismiss();
        DownloadHelper.tryDownload(fragmentActivity, book, from);
    }

}

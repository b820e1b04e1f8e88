/*
 * Builds a framework AlertDialog whose texts come from LocalizationManager.translateString. The
 * positive button calls onCheckUpdate on the listener, if one is set, and the negative button
 * calls onUpdateLater. Unlike the evaluation dialogs it stays cancelable, so back or an outside
 * touch closes it without calling either method.
 */
package com.talmelin.core.ui.contentupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talmelin.core.managers.LocalizationManager;

/** Tells that updates of the user's books can be downloaded: check them now or later. */
public class AppUpdateAvailableDialog extends DialogFragment {

    public interface IAppUpdateAvailableListener {
        void onCheckUpdate();

        void onUpdateLater();
    }

    private IAppUpdateAvailableListener listener;

    public void setListener(IAppUpdateAvailableListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetched once and used for all four texts.
        LocalizationManager localization = LocalizationManager.getInstance();
        return new AlertDialog.Builder(getActivity())
                .setTitle(localization.translateString("GT_CONTENT_UPDATES_AVAILABLE_TITLE"))
                .setMessage(localization.translateString("GT_CONTENT_UPDATES_AVAILABLE_MSG"))
                .setPositiveButton(localization.translateString("GT_UPDATE"), (d, w) -> {
                    if (listener != null) listener.onCheckUpdate();
                })
                .setNegativeButton(localization.translateString("GT_DOWNLOAD_LATER"), (d, w) -> {
                    if (listener != null) listener.onUpdateLater();
                })
                .create();
    }
}

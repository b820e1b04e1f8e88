/*
 * Shows a message with a link button and a cancel button and forwards the choice to the listener
 * given to setListener; when none is set, either button only closes the dialog.
 */
package com.talmelin.core.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talmelin.core.R;

/** The account of these credentials exists for another service: offers to link it to this app. */
public class UserAlreadyUsedDialog extends DialogFragment {

    public interface IUserAlreadyUsed {
        void onLink();

        void onCancel();
    }

    /**
     * Kept only in memory and not saved, so a dialog re-created by the system has no listener
     * until setListener is called again.
     */
    private IUserAlreadyUsed listener;

    public void setListener(IUserAlreadyUsed listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.tm_login_user_already_used)
                .setPositiveButton(R.string.tm_login_link_account, (dialog, which) -> {
                    if (listener != null) {
                        listener.onLink();
                    }
                })
                .setNegativeButton(R.string.tm_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}

/*
 * A dialog that can't be cancelled, shown when an evaluation's time runs out. The negative button
 * calls onHome on the listener and the positive button calls onReport. It uses the framework's
 * android.app dialog classes.
 */
package com.talmelin.core.ui.assignment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talmelin.core.utils.StringUtils;

/** Shown when the time of an evaluation is over: back home or to the report. */
public class TimeElapsedDialog extends DialogFragment {

    public interface ITimeElapseDialogResult {
        void onHome();

        void onReport();
    }

    private ITimeElapseDialogResult listener;

    public void setListener(ITimeElapseDialogResult listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so back or an outside touch can't close it without a choice.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(StringUtils.getString("GT_CONTENT_EVALUATION_TIME_ELAPSED"))
                .setNegativeButton(StringUtils.getString("GT_HOME"), (d, w) -> {
                    // With no listener set, either button only closes the dialog.
                    if (listener != null) listener.onHome();
                })
                .setPositiveButton(StringUtils.getString("GT_CONTENT_EVALUATION_LAST_RESULTS"), (d, w) -> {
                    if (listener != null) listener.onReport();
                })
                .create();
    }
}

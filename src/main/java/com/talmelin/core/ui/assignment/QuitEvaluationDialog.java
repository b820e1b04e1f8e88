/*
 * A two-button dialog that can't be cancelled and reports the user's choice as an int to a
 * listener set before it is shown. It uses the framework's android.app dialog classes.
 */
package com.talmelin.core.ui.assignment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talmelin.core.utils.StringUtils;

/** Asked when leaving an evaluation that must be finished: stay (0) or see the report and leave (1). */
public class QuitEvaluationDialog extends DialogFragment {

    public interface IQuitEvaluationDialogResult {
        void onResult(int result);
    }

    private IQuitEvaluationDialogResult listener;

    public void setListener(IQuitEvaluationDialogResult listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so back or an outside touch can't close it without a choice.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(StringUtils.getString("GT_CONTENT_EVALUATION_QUIT"))
                .setNegativeButton(StringUtils.getString("GT_CANCEL"), (d, w) -> notify(0))
                .setPositiveButton(StringUtils.getString("GT_CONTENT_EVALUATION_LAST_RESULTS"), (d, w) -> notify(1))
                .create();
    }

    /**
     * Without a listener the button still closes the dialog, but the result is dropped.
     */
    private void notify(int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}

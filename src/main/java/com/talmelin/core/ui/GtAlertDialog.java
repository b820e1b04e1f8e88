/*
 * A DialogFragment that is set up through chained setters before it is shown. onCreateDialog
 * builds the view in code: a padded vertical column holding the title, the messages and the check
 * box, each added only when set, and then a row of buttons. Every shown text passes through
 * LocalizationManager.getString. A button with a listener calls it and leaves closing the dialog
 * to the listener. A button without a listener just dismisses the dialog.
 */
package com.talmelin.core.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talmelin.core.managers.LocalizationManager;

/**
 * The SDK's alert: a title, one or two messages, an optional check box and up to two buttons. Texts
 * starting with "@" are translation keys. Button styles: 0 hidden, 1 plain, 2 emphasized.
 */
public class GtAlertDialog extends DialogFragment {

    /**
     * The listener receives the dialog itself, so it can read isChecked() or dismiss it.
     */
    public interface OnClickListener {
        void onClick(GtAlertDialog dialog, View v);
    }

    private String title;
    private String message;
    private String message2;
    private boolean message2Bold;
    private String checkLabel;
    private String positiveLabel;
    private String negativeLabel;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    /**
     * By default the positive button is emphasized and the negative one is plain.
     */
    private int positiveStyle = 2;
    private int negativeStyle = 1;
    /**
     * Created in onCreateDialog only when a check label is set; it is null before that and when no
     * label is given.
     */
    private CheckBox checkBox;

    public GtAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public GtAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /** A second paragraph under the message, in bold when bold is true. */
    public GtAlertDialog setMessage2(String message2, boolean bold) {
        this.message2 = message2;
        this.message2Bold = bold;
        return this;
    }

    public GtAlertDialog setCheck(String label) {
        checkLabel = label;
        return this;
    }

    public GtAlertDialog setPositiveButton(String label, OnClickListener listener) {
        positiveLabel = label;
        positiveListener = listener;
        return this;
    }

    public GtAlertDialog setNegativeButton(String label, OnClickListener listener) {
        negativeLabel = label;
        negativeListener = listener;
        return this;
    }

    public GtAlertDialog setPositiveButtonStyle(int style) {
        positiveStyle = style;
        return this;
    }

    public GtAlertDialog setNegativeButtonStyle(int style) {
        negativeStyle = style;
        return this;
    }

    /** Whether the check box is ticked. */
    public boolean isChecked() {
        // Returns false before the dialog is built, and when no check box was requested.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the current screen density; for example, at density 2.0
        // this gives 32 px.
        int padding = Utils.dpToPx(requireContext(), 16);
        content.setPadding(padding, padding, padding, padding);
        if (title != null) {
            TextView titleView = new TextView(requireContext());
            titleView.setText(text(title));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(requireContext());
            messageView.setText(text(message));
            content.addView(messageView);
        }
        if (message2 != null) {
            TextView message2View = new TextView(requireContext());
            message2View.setText(text(message2));
            if (message2Bold) message2View.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(message2View);
        }
        if (checkLabel != null) {
            checkBox = new CheckBox(requireContext());
            checkBox.setText(text(checkLabel));
            content.addView(checkBox);
        }
        LinearLayout buttons = new LinearLayout(requireContext());
        // The button row is added last, so it sits below any check box.
        content.addView(buttons);
        // The negative button is added first, so it sits to the left of the positive one in the
        // horizontal row.
        addButton(buttons, negativeLabel, negativeStyle, negativeListener);
        addButton(buttons, positiveLabel, positiveStyle, positiveListener);
        // The built content is the whole view; AlertDialog's own title and buttons are never set.
        return new AlertDialog.Builder(requireContext()).setView(content).create();
    }

    private void addButton(LinearLayout buttons, String label, int style, OnClickListener listener) {
        // A missing label or style 0 leaves the button out. Any style other than 2 shows the
        // button plain.
        if (label == null || style == 0) {
            return;
        }
        Button button = new Button(requireContext());
        button.setText(text(label));
        if (style == 2) button.setTypeface(Typeface.DEFAULT_BOLD);
        // When a listener is set, the dialog stays open until the listener dismisses it.
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(this, v);
            else dismiss();
        });
        buttons.addView(button);
    }

    private static String text(String text) {
        return LocalizationManager.getInstance().getString(text);
    }
}

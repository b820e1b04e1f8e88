package com.talmelin.core.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talmelin.core.managers.LocalizationManager;

/**
 * An alert of the SDK: title, message, up to two buttons and an optional check box. Texts
 * starting with "@" are localisation keys. Button styles: 0 text, 1 outlined, 2 filled.
 */
public class GtAlertDialog extends DialogFragment {

    public interface OnClickListener {
        void onClick(GtAlertDialog dialog, View view);
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String checkText;
    private String message2;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private int positiveStyle;
    private int negativeStyle;
    private CheckBox checkBox;
    private boolean checked;

    private static String text(String value) {
        return LocalizationManager.getInstance().getString(value);
    }

    public GtAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public GtAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /** A second paragraph under the message, shown when visible is true. */
    public GtAlertDialog setMessage2(String message2, boolean visible) {
        this.message2 = visible ? message2 : null;
        return this;
    }

    public GtAlertDialog setPositiveButton(String text, OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public GtAlertDialog setNegativeButton(String text, OnClickListener listener) {
        negativeText = text;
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

    /** Adds a check box with this text (e.g. "don't ask me again"). */
    public GtAlertDialog setCheck(String text) {
        checkText = text;
        return this;
    }

    public boolean isChecked() {
        return checkBox != null ? checkBox.isChecked() : checked;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(text(title))
                .setMessage(message2 != null ? text(message) + "\n\n" + text(message2) : text(message));
        if (checkText != null) {
            checkBox = new CheckBox(requireContext());
            checkBox.setText(text(checkText));
            LinearLayout box = new LinearLayout(requireContext());
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            box.setPadding(padding, 0, padding, 0);
            box.addView(checkBox);
            builder.setView(box);
        }
        if (positiveText != null) {
            builder.setPositiveButton(text(positiveText), null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(text(negativeText), null);
        }
        AlertDialog dialog = builder.create();
        // Buttons call the listeners, which dismiss the alert themselves.
        dialog.setOnShowListener(d -> {
            View positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            View negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (positive != null) positive.setOnClickListener(v -> click(positiveListener, v));
            if (negative != null) negative.setOnClickListener(v -> click(negativeListener, v));
        });
        return dialog;
    }

    private void click(OnClickListener listener, View view) {
        if (checkBox != null) {
            checked = checkBox.isChecked();
        }
        if (listener != null) {
            listener.onClick(this, view);
        } else {
            dismiss();
        }
    }

    public int getPositiveButtonStyle() {
        return positiveStyle;
    }

    public int getNegativeButtonStyle() {
        return negativeStyle;
    }
}

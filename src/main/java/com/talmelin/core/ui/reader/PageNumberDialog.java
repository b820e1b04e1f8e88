/*
 * Asks for a page number from 1 to a page count and hands it to a listener. The host supplies the
 * count and listener through the chained setters before showing. onCreateDialog builds the themed
 * layout, and each text change re-validates the input so that Go is enabled only for a valid page.
 * The count goes into the saved state and is read back when the dialog is recreated; confirming or
 * cancelling hides the keyboard before dismissing.
 */
package com.talmelin.core.ui.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.R;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.utils.ColorUtils;

public class PageNumberDialog extends DialogFragment {

    public interface PageNumberListener {
        void onGoToPage(int pageNumber);
    }

    /**
     * Last validated input, or null when the text is empty, not a number or out of range;
     * onPositiveClick unboxes it, which works only because the button is disabled while it is
     * null.
     */
    private Integer pageNumber;
    private TextInputLayout pageNumberLayout;
    private PageNumberListener listener;
    private MaterialButton positiveButton;
    private MaterialButton negativeButton;
    /**
     * Upper bound for valid input; while it is 0, every entry is rejected.
     */
    private int pagesCount = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the count that onSaveInstanceState stored under the same key, keeping the
        // current value if the key is missing.
        if (savedInstanceState != null) {
            pagesCount = savedInstanceState.getInt("pagesCount", pagesCount);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Import layout of dialog
        View mView = getActivity().getLayoutInflater().inflate(R.layout.page_number_dialog, null);

        // Retrieve views from layout
        TextView title = mView.findViewById(R.id.title);
        TextView message = mView.findViewById(R.id.message);
        pageNumberLayout = mView.findViewById(R.id.editPageNumber);
        positiveButton = mView.findViewById(R.id.positive_button);
        negativeButton = mView.findViewById(R.id.negative_button_outlined);
        TextView pagesCountTextView = mView.findViewById(R.id.pagesCount);

        // Configure views
        int primaryColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        pageNumberLayout.setBoxStrokeColor(primaryColor);
        pageNumberLayout.getEditText().setTextColor(getResources().getColor(R.color.gt_darkgray));
        positiveButton.setBackgroundTintList(ColorUtils.getColorStateList(getContext(), primaryColor));
        negativeButton.setStrokeColor(ColorUtils.getColorStateList(getContext(), primaryColor));
        negativeButton.setTextColor(primaryColor);
        pageNumberLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPageNumber(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Add listeners to buttons
        positiveButton.setOnClickListener(this::onPositiveClick);
        negativeButton.setOnClickListener(this::onNegativeClick);

        // Set text values
        title.setText("Go to page");
        message.setText("Type the page number you want to access.");
        pagesCountTextView.setText(String.format("/ %d", pagesCount));
        positiveButton.setText("Go to page");
        negativeButton.setText(LocalizationManager.getInstance().translateString("GT_CANCEL"));

        // Request focus of edittext and show keyboard
        pageNumberLayout.getEditText().requestFocus();
        // Shows the keyboard 300 ms after focus is requested instead of right away.
        pageNumberLayout.getEditText().postDelayed(this::toggleKeyboard, 300);
        // Validates the starting text, normally empty, so Go starts disabled.
        checkPageNumber(pageNumberLayout.getEditText().getText().toString());

        builder.setView(mView);
        return builder.create();
    }

    /**
     * Both setters return this so they can be chained before show().
     */
    public PageNumberDialog setListener(PageNumberListener listener) {
        this.listener = listener;
        return this;
    }

    public PageNumberDialog setPagesCount(int pagesCount) {
        this.pagesCount = pagesCount;
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pagesCount", pagesCount);
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Example with pagesCount 120: "45" gives 45 and enables Go; "0" and "121" are out of range
     * and "" or "abc" throw NumberFormatException, so each of those leaves null and disables Go.
     */
    public void checkPageNumber(String value) {
        try {
            pageNumber = Integer.parseInt(value);

            if (pageNumber <= 0 || pageNumber > pagesCount) {
                pageNumber = null;
            }

        } catch (NumberFormatException ex) {
            pageNumber = null;
        }

        positiveButton.setEnabled(pageNumber != null);
    }

    private void onPositiveClick(View view) {
        if (listener != null) {
            listener.onGoToPage(pageNumber);
        }
        dismissDialog();
    }

    private void onNegativeClick(View view) {
        dismissDialog();
    }

    /**
     * Hides the keyboard through the input layout's window token before dismiss(), because
     * toggleKeyboard forced it open.
     */
    private void dismissDialog() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pageNumberLayout.getWindowToken(), 0);
        dismiss();
    }

}

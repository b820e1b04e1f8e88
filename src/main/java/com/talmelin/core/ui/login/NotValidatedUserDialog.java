/*
 * Builds an alert dialog from an inflated binding that shows the email in its text, with a resend
 * link and an OK button. Each button dismisses the dialog before calling the listener. The caller
 * sets the email and listener before showing. When the system re-creates the dialog, the email
 * comes back from the saved state and the listener falls back to the hosting activity if it
 * implements the callback interface.
 */
package com.talmelin.core.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talmelin.core.R;
import com.talmelin.core.databinding.ValidationInvitationUserDialogBinding;

/**
 * Tells a user whose account is not validated yet to open the activation email sent to the
 * address, and offers to send it again.
 */
public class NotValidatedUserDialog extends DialogFragment {

    public interface INotValidatedUser {
        void onResend();

        void onOk();
    }

    private static final String KEY_EMAIL = "email";

    private String email;
    private INotValidatedUser listener;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setListener(INotValidatedUser listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A re-created fragment has lost the value given to setEmail, so it is read back from the
        // state written in onSaveInstanceState; an email set before showing takes precedence.
        if (email == null && savedInstanceState != null) {
            email = savedInstanceState.getString(KEY_EMAIL);
        }
        // Only the email is saved, so after re-creation the activity is the one place a listener
        // can come from; with none, both buttons only close the dialog.
        if (listener == null && getActivity() instanceof INotValidatedUser) {
            listener = (INotValidatedUser) getActivity();
        }
        ValidationInvitationUserDialogBinding binding = ValidationInvitationUserDialogBinding.inflate(getActivity().getLayoutInflater());
        binding.title.setText(R.string.tm_login_not_validated_title);
        binding.text.setText(getString(R.string.tm_login_not_validated_text, email));
        binding.subtext.setText(R.string.tm_login_resend_activation);
        binding.subtext.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onResend();
            }
        });
        binding.ok.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOk();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(binding.getRoot()).create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_EMAIL, email);
    }
}

/*
 * Builds the login form from the app config and sends every click to the host activity, which
 * onAttach requires to implement the listener interface. The credentials button passes null, and
 * each SSO button looks up its manager by the configured id when clicked. The host reads the
 * fields through the getters and calls hideTitle and showProgress, all of which use binding and so
 * need onCreateView to have run.
 */
package com.talmelin.core.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.config.v4.app.ConfigAppSSO;
import com.talmelin.core.databinding.LoginFragmentBinding;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.sso.ISSOManager;
import com.talmelin.core.sso.SSOManagers;
import com.talmelin.core.ui.UserFormActivity;

import java.util.List;

/**
 * The login form: email, password, sign-in button, forgot-password and register links, and one
 * button per SSO provider of the config (two at most). The host activity runs the actions.
 */
public class LoginFragment extends Fragment {

    public interface OnLoginFragmentInteractionListener {
        void onForgotPasswordClick();

        /** A null manager is the app's own credentials login. */
        void onLogInClick(ISSOManager ssoManager);

        void onRegisterClick();
    }

    private LoginFragmentBinding binding;
    private OnLoginFragmentInteractionListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof OnLoginFragmentInteractionListener)) {
            // A host without the listener fails at attach time rather than on the first click.
            throw new ClassCastException(context + " must implement OnLoginFragmentInteractionListener");
        }
        listener = (OnLoginFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LoginFragmentBinding.inflate(inflater, container, false);
        ConfigApp config = ConfigManager.getInstance().getConfigApp();

        binding.headingTitle.setText(LocalizationManager.getInstance().translateString("GT_AUTH_LOGIN_FORM_GROUP_ACCESS_LABEL"));
        // The logo is replaced only when the host is a UserFormActivity with a nonzero drawable
        // id; zero keeps the layout's default image.
        if (getActivity() instanceof UserFormActivity && ((UserFormActivity) getActivity()).getLogoDrawableId() != 0) {
            binding.logoImage.setImageResource(((UserFormActivity) getActivity()).getLogoDrawableId());
        }

        binding.btSignIn.setOnClickListener(v -> listener.onLogInClick(null));
        binding.forgotPassword.setOnClickListener(v -> listener.onForgotPasswordClick());
        // The forgot-password link is shown when password recovery is enabled in the app or an
        // external recovery target is configured.
        binding.forgotPassword.setVisibility(config.screens.passwordRecovery.isEnabled() || config.screens.passwordRecovery.external != null ? View.VISIBLE : View.GONE);
        binding.register.setOnClickListener(v -> listener.onRegisterClick());
        binding.register.setVisibility(config.screens.register.isEnabled() ? View.VISIBLE : View.GONE);

        List<ConfigAppSSO> ssos = config.getSSOList();
        // Only two SSO buttons exist. With three providers the third gets no button, with one
        // provider the second button is hidden, and with none both are hidden along with the
        // separator and group.
        Button[] ssoButtons = {binding.sso1, binding.sso2};
        for (int i = 0; i < ssoButtons.length; i++) {
            if (i < ssos.size()) {
                // The id is copied into a local variable so the lambda captures it; the manager is
                // resolved when the button is clicked, not when the form is built.
                String id = ssos.get(i).id;
                ssoButtons[i].setText(ssos.get(i).label);
                ssoButtons[i].setOnClickListener(v -> listener.onLogInClick(SSOManagers.getSSOByName(id)));
            } else {
                ssoButtons[i].setVisibility(View.GONE);
            }
        }
        if (ssos.isEmpty()) {
            binding.sepSso.setVisibility(View.GONE);
            binding.ssoGroup.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    public void hideTitle() {
        binding.headingLayout.setVisibility(View.GONE);
    }

    /** While a login runs, the form can't be used. */
    public void showProgress(boolean show) {
        // Only the two fields and the sign-in button are disabled; the links and SSO buttons stay
        // clickable while a login runs.
        binding.email.setEnabled(!show);
        binding.password.setEnabled(!show);
        binding.btSignIn.setEnabled(!show);
    }

    public TextInputLayout getTilEmail() {
        return binding.tilEmail;
    }

    public TextInputLayout getTilPassword() {
        return binding.tilPassword;
    }

    public String getEmail() {
        return binding.email.getText().toString();
    }

    public String getPassword() {
        return binding.password.getText().toString();
    }

    public View getEmailView() {
        return binding.email;
    }

    public View getPasswordView() {
        return binding.password;
    }
}

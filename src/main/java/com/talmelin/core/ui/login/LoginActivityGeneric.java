/*
 * Runs the login screen: it lays out and themes the view, checks the credentials typed into the
 * embedded LoginFragment, and picks a sign-in path from the ISSOManager passed to onLogInClick. A
 * null or GT manager logs in through the v2 or v1 API, and SAML goes through the protocol manager.
 * OpenID starts an authorization activity; its result comes back in onActivityResult and is
 * followed by a token request. Successful logins end in completeLogin, which records the user,
 * publishes a login event and opens the next workflow view. Failures end in handleApiError or
 * showLoginError, both of which hide the fragment's progress indicator.
 */
package com.talmelin.core.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.core.login.APILoginResponse;
import com.talmelin.core.apis.v1.login.APILoginParamsV1;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.apis.v2.login.APILoginParamsDistrib;
import com.talmelin.core.apis.v2.login.APILoginParamsLMS;
import com.talmelin.core.apis.v2.login.APILoginParamsV2;
import com.talmelin.core.apis.v2.login.APILoginResponseDistrib;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.databinding.LoginActivityBinding;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.events.login.SSOLoggedEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UserPreferencesManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.sso.ISSOManager;
import com.talmelin.core.sso.openid.ISSOManagerOpenID;
import com.talmelin.core.sso.openid.ITokenRequestListener;
import com.talmelin.core.sso.openid.OpenId;
import com.talmelin.core.sso.saml.ISaml;
import com.talmelin.core.ui.AskDialog;
import com.talmelin.core.ui.UserFormActivity;
import com.talmelin.core.ui.reader.ExternalLinkActivity;
import com.talmelin.core.utils.ApplicationUtils;
import com.talmelin.core.utils.ImageUtils;
import com.talmelin.core.utils.Metrics;
import com.talmelin.core.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the fragment's listener so that the fragment's login, register and forgot-password
 * actions call back into this activity.
 */
public class LoginActivityGeneric extends UserFormActivity implements LoginFragment.OnLoginFragmentInteractionListener {

    /**
     * Looked up from the inflated layout in onCreate; other methods reach it through
     * getLoginFragment.
     */
    private LoginFragment loginFragment;
    private LoginActivityBinding binding;
    /**
     * Holds the manager from the most recent onLogInClick, and may be null for a plain login.
     * onActivityResult and the token callback read it, so it must be set before request code 100
     * returns.
     */
    private ISSOManager ssoManager;
    /**
     * Keeps the dialog created by the most recent 406 error.
     */
    private NotValidatedUserDialog notValidatedDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a restart is needed, setup stops here, so binding and loginFragment are left null.
        if (needRestartApp()) {
            return;
        }

        setTitle(LocalizationManager.getInstance().translateString("GT_AUTH_LOGIN_FORM_GROUP_ACCESS_LABEL"));
        removeTitleBar();

        applyScreenLayout();
        fullscreenActivity();

        binding = LoginActivityBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Must come after setContentView, because the fragment is found by its id in the layout
        // just inflated.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        // Remove the title if screen is small
        if (Metrics.getScreenDp(this) < 600) {
            loginFragment.hideTitle();
        }

        // Register event bus
        if (!EventsManager.getEventBus().isRegistered(this)) {
            // The isRegistered check stops the same instance from being registered twice, which
            // lets the @Subscribe handlers below receive events.
            EventsManager.getEventBus().register(this);
        }

        // Runs last because it reads views from binding.
        applyTheme();
    }

    /**
     * Also called from the ConfigChangedEvent handler, so orientation and header title follow
     * config changes. For example, a 480 dp screen is locked to portrait and titled, while a 720
     * dp screen has its action bar hidden.
     */
    private void applyScreenLayout() {
        // Small screens: portrait with a titled action bar; otherwise hide the action bar
        if (Metrics.getScreenDp(this) < 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String titleKey = ConfigManager.getInstance().getConfigApp().screens.login.headerTitle.getValue();
            // The config supplies a string key, and the visible title is that key looked up in the
            // current language.
            String title = LocalizationManager.getInstance().getString(titleKey);
            getSupportActionBar().setTitle(title);
            setupActionBar(false);
        } else {
            getSupportActionBar().hide();
        }
    }

    private void applyTheme() {
        // background color
        binding.loginContainer.setBackgroundColor(ConfigManager.getInstance().getConfigApp().screens.login.templates.generic.backgroundColor.getValue());
        loadBackgroundImage();

        // Version text: white on tablets, theme dark grey otherwise
        if (Metrics.isTablet(this)) {
            getVersionView().setTextColor(Color.WHITE);
        } else {
            getVersionView().setTextColor(ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue());
        }

        // A null version hides the version view instead of showing empty text.
        setAppVersion(ApplicationUtils.getVersion(this));
    }

    /**
     * Asks the workflow for the view after "login", then finishes this activity so that back
     * navigation does not return to the login form.
     */
    private void openNextScreen() {
        WorkflowManager.getInstance().displayNextView(this, "login", true);
        finish();
    }

    private void showAuthorizationFailed() {
        showLoginError("Authorization failed!");
    }

    private void showAuthorizationRequestFailed() {
        showLoginError("Authorization failed!");
    }

    public int getBackgroundDrawableId() {
        // getIdentifier returns 0 when the app package has no drawable named login_background.
        return getResources().getIdentifier("login_background", "drawable", getBaseContext().getPackageName());
    }

    /**
     * The image view is made visible only when the image helper reports that an async load
     * started; otherwise it keeps the visibility set in the layout.
     */
    private void loadBackgroundImage() {
        ImageView backgroundImage = getBackgroundImage();
        if (backgroundImage != null) {
            String imageResource = ConfigManager.getInstance().getConfigApp().screens.login.templates.generic.backgroundImage.getValue();
            boolean isAsynchLoading = ImageUtils.asyncLoadImageIntoImageViewByResName(this, imageResource, backgroundImage);
            if (isAsynchLoading) {
                backgroundImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public ImageView getBackgroundImage() {
        return binding.backgroundImage;
    }

    public LoginFragment getLoginFragment() {
        return this.loginFragment;
    }

    @Override
    public int getLogoDrawableId() {
        return getResources().getIdentifier("app_logo_generic", "drawable", getBaseContext().getPackageName());
    }

    public TextView getVersionView() {
        return binding.version;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to authorizationRequest in onLogInClick; other codes are
        // handled only by super.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The cast relies on ssoManager being the OpenID manager, which is the only path
                // that starts request 100.
                OpenId openId = (OpenId) ssoManager.getProtocolManager();
                // Reads the returned intent into the OpenId state before its success flag is
                // checked.
                openId.updateAfterAuthorization(data);

                if (openId.isAuthorizationRequestSuccessfull()) {
                    Log.d("SSO", "Authorization successful");
                    Log.d("SSO", "Need to request token...");
                    ((ISSOManagerOpenID)ssoManager).tokenRequest(new ITokenRequestListener() {
                        private void showTokenResult(APILoginResponseDistrib apiLoginResponseDistrib) {
                            getLoginFragment().showProgress(false);
                            // Passes the SSO id, so completeLogin skips the preferences fetch when
                            // that id is non-null.
                            completeLogin(ssoManager.getId(), apiLoginResponseDistrib);
                        }

                        private void showUnhandledToken() {
                            showLoginError("Unhandled token response!");
                        }

                        @Override
                        public void onResponse(Object response) {
                            // Only an APILoginResponseDistrib is accepted; any other object, null
                            // included, goes to showUnhandledToken.
                            if (response instanceof APILoginResponseDistrib) {
                                APILoginResponseDistrib apiLoginResponseDistrib = (APILoginResponseDistrib) response;
                                runOnUiThread(() -> showTokenResult(apiLoginResponseDistrib));
                            } else {
                                runOnUiThread(() -> showUnhandledToken());
                            }
                        }

                        private void showTokenFailure() {
                            showLoginError("Token request failed!");
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            runOnUiThread(() -> showTokenFailure());
                        }
                    });
                } else {
                    runOnUiThread(() -> showAuthorizationRequestFailed());
                }
            } else {
                runOnUiThread(() -> showAuthorizationFailed());
            }
        }
    }

    @Override
    @Subscribe
    public void onEvent(LanguageChangedEvent changeEvent) {
        // Uses the same title key as onCreate, so the title and the action bar header are re-read
        // in the new language.
        this.setTitle(LocalizationManager.getInstance().translateString("GT_AUTH_LOGIN_FORM_GROUP_ACCESS_LABEL"));
        String headerTitle = ConfigManager.getInstance().getConfigApp().screens.login.headerTitle.getValue();
        String title = LocalizationManager.getInstance().getString(headerTitle);
        this.setActionBarTitle(title);
    }

    /**
     * MAIN thread mode makes the login completion and error dialogs run on the UI thread. When the
     * response is null, the event's error goes to handleApiError, which reads its code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSSOLogged(SSOLoggedEvent event) {
        if (event.getResponse() != null) {
            completeLogin(event.getId(), event.getResponse());
        } else {
            APIError error = event.getError();
            handleApiError(error);
        }
    }

    @Override
    public void onForgotPasswordClick() {
        // A non-null external link opens in ExternalLinkActivity under the "link" extra and skips
        // the workflow's passwordRecovery view.
        String external = ConfigManager.getInstance().getConfigApp().screens.passwordRecovery.external;
        if (external != null) {
            // open link in an integrated browser
            Intent intent = new Intent(this, ExternalLinkActivity.class);
            intent.putExtra("link", external);
            startActivity(intent);
            return;
        }

        WorkflowManager.getInstance().displayView(this, "passwordRecovery", false);
    }

    @Override
    public void onLogInClick(ISSOManager ssoManager) {
        this.ssoManager = ssoManager;
        // A null manager means a plain credential login. A manager that is none of GT, SAML or
        // OpenID leads to no action.
        if (ssoManager == null || ssoManager.isGt() || ssoManager.isSaml()) {
            attemptLogin(ssoManager);
        } else if (ssoManager.isOpenID()) {
            OpenId openId = (OpenId) ssoManager.getProtocolManager();
            // The provider configuration must be fetched first. Only on success is progress shown
            // and the authorization activity started with request code 100.
            openId.fetchConfiguration(new OpenId.IConfigListener() {
                @Override
                public void onSuccess() {
                    getLoginFragment().showProgress(true);
                    openId.authorizationRequest(LoginActivityGeneric.this, 100);
                }

                @Override
                public void onError() {
                    // Code 0 reaches the default branch of handleApiError, which shows this
                    // message in an information box.
                    handleApiError(new APIError(0, "Unable to login with " + ssoManager.getLabel()));
                }
            });
        }
    }

    /**
     * Validates the fragment's fields, then sends the login through the API that matches the
     * manager and app type. API results arrive in the callback below, and SAML results do not come
     * back through this method.
     */
    private void attemptLogin(ISSOManager ssoManager) {
        // Reset errors.
        getLoginFragment().getTilEmail().setError(null);
        getLoginFragment().getTilPassword().setError(null);

        // Store values at the time of the login attempt.
        String email = getLoginFragment().getEmail().trim();
        // Because both values are trimmed, a field holding only spaces counts as empty.
        String password = getLoginFragment().getPassword().trim();

        boolean cancel = false;
        View focusView = null;

        // Check empty fields.
        if (TextUtils.isEmpty(password)) {
            getLoginFragment().getTilPassword().setError(LocalizationManager.getInstance().translateString("GT_ALERT_FIELD_REQUIRED_MSG"));
            focusView = getLoginFragment().getPasswordView();
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            getLoginFragment().getTilEmail().setError(LocalizationManager.getInstance().translateString("GT_ALERT_FIELD_REQUIRED_MSG"));
            focusView = getLoginFragment().getEmailView();
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Store last user
            UsersManager.getInstance().addLastUser(email);

            getLoginFragment().showProgress(true);

            // When the workspace screen is enabled, no login request is sent from here.
            if (!ConfigManager.getInstance().getConfigApp().screens.workspace.enabled) {
                // Callback
                APICallback callback = new APICallback<APILoginResponse>() {
                    @Override
                    public void onError(APIError error) {
                        handleApiError(error);
                    }

                    @Override
                    public void onSuccess(APIResponse<?> response) {
                        handleResponse(response);
                    }
                };

                // Get app identifiers
                ConfigApp configApp = ConfigManager.getInstance().getConfigApp();

                // The v2 API is used when it is registered. Otherwise v1 is called with the device
                // UUID.
                if (ssoManager == null || ssoManager.isGt()) {
                    if (APIManager.getAPI("v2") != null) {
                        // Build login parameters, according to AppType
                        switch (configApp.getAppType()) {
                            case Library:
                                APILoginParamsDistrib apiLoginParamsDistrib = new APILoginParamsDistrib(configApp.workspace_id, configApp.appStudio_id, email, password, "androidTablet");
                                APIManager.getAPI("v2").login(apiLoginParamsDistrib, callback);
                                break;
                            case Lms:
                                APILoginParamsLMS apiLoginParamsLMS = new APILoginParamsLMS(configApp.workspace_id, configApp.appStudio_id, email, password, "androidTablet");
                                APIManager.getAPI("v2").login(apiLoginParamsLMS, callback);
                                break;
                            case Specific:
                                APILoginParamsV2 loginParams = new APILoginParamsV2(ConfigManager.getInstance().getConfigApp().editor, email, password, "androidTablet");
                                APIManager.getAPI("v2").login(loginParams, callback);
                        }
                    } else {
                        String uuid = ApplicationUtils.getUUID(this);
                        APILoginParamsV1 apiLoginParamsV1 = new APILoginParamsV1(ConfigManager.getInstance().getConfigApp().editor, email, password, uuid, "androidTablet");
                        APIManager.getAPI("v1").login(apiLoginParamsV1, callback);
                    }
                } else if (ssoManager.isSaml()) {
                    // No callback is passed, so this method never sees the SAML result.
                    ISaml saml = (ISaml) ssoManager.getProtocolManager();
                    saml.login(email, password);
                }

            }
        }
    }

    @Override
    public void onRegisterClick() {
        // Display register screen
        WorkflowManager.getInstance().displayView(this, "register", false);
    }

    /**
     * In test mode a second line shows getHapiUrl after the version.
     */
    public void setAppVersion(String appVersion) {
        if (appVersion == null) {
            getVersionView().setVisibility(View.GONE);
        } else if (getVersionView() != null) {
            getVersionView().setVisibility(View.VISIBLE);
            if (BaseApplication.getInstance().isTestMode()) {
                getVersionView().setText(appVersion + "\n" + ConfigManager.getInstance().getConfigApp().getHapiUrl());
            } else {
                getVersionView().setText(appVersion);
            }
        }
    }

    @Override
    public void setUI() {
        // Copies the config's login-enabled flag into the inherited isEnabled field.
        this.isEnabled = ConfigManager.getInstance().getConfigApp().screens.login.enabled;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent event) {
        // Re-reads the enabled flag and reapplies the layout so that both match the new config.
        setUI();
        applyScreenLayout();
    }

    /**
     * Passes a null id, so completeLogin fetches user preferences before moving on.
     */
    private void handleResponse(APIResponse<?> response) {
        completeLogin(null, response.getResponse());
    }

    private void showLoginError(String message) {
        getLoginFragment().showProgress(false);
        Log.d("Login", message);
    }

    /**
     * Hides progress and publishes a failed login with empty user fields before branching on the
     * error code. Unlisted codes, including 0, show the message in an information box.
     */
    private void handleApiError(APIError error) {
        getLoginFragment().showProgress(false);

        // Publish an event for the user login failure
        EventsManager.getInstance().publishLoginEvent("", "", false);

        switch (error.getCode()) {
            case 404:
                // Invalid credentials
                String errorMessage = StringUtils.getString("GT_ALERT_INVALID_USERNAME_PWD_MSG");
                // The error text is set on the email field, announced for accessibility, and that
                // field receives focus.
                getLoginFragment().getTilEmail().setError(errorMessage);
                getLoginFragment().getEmailView().announceForAccessibility(errorMessage);
                getLoginFragment().getEmailView().requestFocus();
                break;
            case 406:
                // 406 shows a dialog for an account that is not yet validated, prefilled with the
                // typed email.
                notValidatedDialog = new NotValidatedUserDialog();
                notValidatedDialog.setEmail(getLoginFragment().getEmail());
                notValidatedDialog.setListener(new NotValidatedUserDialog.INotValidatedUser() {
                    @Override
                    public void onResend() {
                        // Resend email
                        APIServiceV2 api = (APIServiceV2) APIManager.getAPI("v2");
                        if (api != null) {
                            ConfigApp config = ConfigManager.getInstance().getConfigApp();
                            // Resends the activation code in the current language; nothing is sent
                            // when no v2 API is registered.
                            api.resendActivationCode(config.appStudio_id, config.workspace_id, getLoginFragment().getEmail(), LocalizationManager.getInstance().getCurrentLanguage(), new APICallback<Void>() {
                                @Override
                                public void onError(APIError error) {
                                    AskDialog.informationBox(LoginActivityGeneric.this, "", error.getMessage());
                                }

                                @Override
                                public void onSuccess(APIResponse<?> response) {
                                    new AlertDialog.Builder(LoginActivityGeneric.this).setMessage(LocalizationManager.getInstance().translateString("GT_ALERT_EMAIL_SENT_MSG")).setPositiveButton(StringUtils.getString("GT_OK"), (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                    }).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onOk() {
                        // Do nothing
                    }
                });
                notValidatedDialog.show(getFragmentManager(), "NOT_VALIDATED_USER_DIALOG");
                break;
            case 409:
                // User already used
                UserAlreadyUsedDialog userAlreadyUsedDialog = new UserAlreadyUsedDialog();
                userAlreadyUsedDialog.setListener(new UserAlreadyUsedDialog.IUserAlreadyUsed() {
                    @Override
                    public void onLink() {
                        APIServiceV2 api = (APIServiceV2) APIManager.getAPI("v2");
                        if (api != null) {
                            api.linkToService(getLoginFragment().getEmail().trim(), getLoginFragment().getPassword().trim(), new APICallback<Void>() {
                                @Override
                                public void onError(APIError error) {
                                    AskDialog.informationBox(LoginActivityGeneric.this, "", error.getMessage());
                                }

                                @Override
                                public void onSuccess(APIResponse<?> response) {
                                    // After linking, calls onLogInClick with null, which runs a
                                    // fresh plain credential login.
                                    onLogInClick(null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Do nothing
                    }
                });
                userAlreadyUsedDialog.show(getFragmentManager(), "USER_ALREADY_USED_DIALOG");
                break;
            default:
                // Display a generic error
                AskDialog.informationBox(LoginActivityGeneric.this, "", error.getMessage());
                break;
        }
    }

    /**
     * UsersManager.login runs first so that the user id and display name published next belong to
     * the new user. With a null id the preferences are fetched, and both outcomes open the next
     * screen, so a failed fetch does not block the login.
     */
    private void completeLogin(String id, Object response) {
        UsersManager.getInstance().login(this, id, response);

        // Publish an event
        EventsManager.getInstance().publishLoginEvent(UsersManager.getInstance().getUserId(), UsersManager.getInstance().getCurrentCredentials().getDisplayName(), true);

        getLoginFragment().showProgress(false);

        // Without an SSO id, load the user preferences before moving on
        if (id == null) {
            UserPreferencesManager.getUserPreferences(new UserPreferencesManager.UserPrefsCallback() {
                @Override
                public void onError() {
                    openNextScreen();
                }

                @Override
                public void onSuccess() {
                    openNextScreen();
                }
            });
        } else {
            openNextScreen();
        }
    }
}

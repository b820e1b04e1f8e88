/*
 * Keeps the version and date of the terms the logged user accepted in the user-preferences
 * database, keyed by user id, and compares them with the version the app configuration names.
 * getLastVersionAccepted returns the stored value at once and asks the user API for the latest
 * one, which replaces it and posts TermsAndConditionsEvent. displayValidationDialogIfNecessary
 * shows the acceptance dialog only when that comparison finds a new version.
 */
package com.talmelin.core.managers;

import android.app.Activity;
import android.app.AlertDialog;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v2.login.APILoginResponseV2;
import com.talmelin.core.apis.v2.user.AcceptedCondition;
import com.talmelin.core.config.v4.app.ConfigAppTermsAndConditions;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.events.app.TermsAndConditionsEvent;
import com.talmelin.core.ui.TermsAndConditionsActivity;

/** The terms and conditions version the logged user accepted. */
public class TermsAndConditionsManager {

    private static final TermsAndConditionsManager instance = new TermsAndConditionsManager();

    public static TermsAndConditionsManager getInstance() {
        return instance;
    }

    /** The stored acceptance; it is also refreshed from the user API in the background. */
    public AcceptedCondition getLastVersionAccepted() {
        // The answer arrives later, so the value returned below is the one stored before this
        // refresh; the refreshed acceptance is seen by later calls or after
        // TermsAndConditionsEvent.
        UsersManager.getInstance().loadUserInfos(new APICallback<APILoginResponseV2>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                // A null condition from the API is ignored by setLastVersionAccepted, but the
                // event is still posted.
                setLastVersionAccepted(((APILoginResponseV2) response.getResponse()).getLastConditionAccepted());
                // The desk asks for the new terms if they are still to be accepted.
                EventsManager.getEventBus().post(new TermsAndConditionsEvent());
            }

            // On error the stored acceptance stays as it is and no event is posted.
            @Override
            public void onError(APIError error) {
            }
        });
        IDatabaseUserPreferences preferences = UserPreferencesManager.preferences();
        // Null when no user-preferences database is registered.
        return preferences != null ? preferences.loadAcceptedConditions(UsersManager.getInstance().getUserId()) : null;
    }

    public void setLastVersionAccepted(AcceptedCondition condition) {
        IDatabaseUserPreferences preferences = UserPreferencesManager.preferences();
        if (preferences != null && condition != null) {
            preferences.saveAcceptedConditions(UsersManager.getInstance().getUserId(), condition);
        }
    }

    /** Opens the terms and conditions page the app's configuration names. */
    public static void displayTermsAndConditions(Activity activity) {
        ConfigAppTermsAndConditions terms = ConfigManager.getInstance().getConfigApp().getTermsAndConditions();
        if (terms != null && terms.url != null && !terms.url.isEmpty()) {
            TermsAndConditionsActivity.startActivity(activity, terms.url);
        }
    }

    /** The configuration names a terms version the logged user has not accepted. */
    public boolean hasNewTermsAndConditionsToValidate() {
        ConfigAppTermsAndConditions terms = ConfigManager.getInstance().getConfigApp().getTermsAndConditions();
        IDatabaseUserPreferences preferences = UserPreferencesManager.preferences();
        // Without a configured version, a preferences database or a logged user there is nothing
        // to validate.
        if (terms == null || terms.version == null || preferences == null || !UsersManager.getInstance().hasLoggedUser(DatabaseManager.getContext())) {
            return false;
        }
        AcceptedCondition accepted = preferences.loadAcceptedConditions(UsersManager.getInstance().getUserId());
        // Versions compare as strings with equals: with "2" configured, an accepted "2.0" still
        // counts as new, and no stored acceptance counts as new too.
        return accepted == null || !terms.version.equals(accepted.version);
    }

    public void displayValidationDialogIfNecessary(Activity activity) {
        if (hasNewTermsAndConditionsToValidate()) {
            displayValidationDialog(activity);
        }
    }

    /** Asks the user to accept the new terms (they can read them first); accepting stores the version. */
    public void displayValidationDialog(Activity activity) {
        LocalizationManager localization = LocalizationManager.getInstance();
        // Not cancelable, so back or a tap outside does not close it; accepting is the only way
        // out.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(localization.translateString("GT_TERMS_AND_CONDITIONS_VALIDATION_MSG"))
                .setNeutralButton(localization.translateString("GT_TERMS_AND_CONDITIONS"), (dialog, which) -> {
                    displayTermsAndConditions(activity);
                    // The dialog closes on any button, so it is shown again after opening the
                    // terms, and the user must still accept.
                    displayValidationDialog(activity);
                })
                .setPositiveButton(localization.translateString("GT_ACCEPT"), (dialog, which) -> {
                    AcceptedCondition condition = new AcceptedCondition();
                    // The version stored is the one configured when the button is pressed;
                    // getTermsAndConditions must not be null then.
                    condition.version = ConfigManager.getInstance().getConfigApp().getTermsAndConditions().version;
                    condition.date = System.currentTimeMillis();
                    setLastVersionAccepted(condition);
                })
                .show();
    }
}

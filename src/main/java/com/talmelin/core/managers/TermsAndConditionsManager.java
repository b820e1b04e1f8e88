package com.talmelin.core.managers;

import android.app.Activity;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v2.login.APILoginResponseV2;
import com.talmelin.core.apis.v2.user.AcceptedCondition;
import com.talmelin.core.config.v4.app.ConfigAppTermsAndConditions;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.ui.TermsAndConditionsActivity;

/** The terms and conditions version the logged user accepted. */
public class TermsAndConditionsManager {

    private static final TermsAndConditionsManager instance = new TermsAndConditionsManager();

    public static TermsAndConditionsManager getInstance() {
        return instance;
    }

    private IDatabaseUserPreferences preferences() {
        return (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
    }

    /** The stored acceptance; it is also refreshed from the user API in the background. */
    public AcceptedCondition getLastVersionAccepted() {
        UsersManager.getInstance().loadUserInfos(new APICallback<APILoginResponseV2>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                setLastVersionAccepted(((APILoginResponseV2) response.getResponse()).getLastConditionAccepted());
            }

            @Override
            public void onError(APIError error) {
            }
        });
        IDatabaseUserPreferences preferences = preferences();
        return preferences != null ? preferences.loadAcceptedConditions(UsersManager.getInstance().getUserId()) : null;
    }

    public void setLastVersionAccepted(AcceptedCondition condition) {
        IDatabaseUserPreferences preferences = preferences();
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
}

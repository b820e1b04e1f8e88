/*
 * Reads the privacy policy URL from the app configuration and opens it in
 * CustomerPrivacyPolicyActivity; a null or empty URL opens nothing.
 */
package com.talmelin.core.managers;

import android.app.Activity;

import com.talmelin.core.ui.CustomerPrivacyPolicyActivity;

/** Opens the privacy policy page the app's configuration names. */
public class PrivacyPolicyManager {

    public static void displayPrivacyPolicy(Activity activity) {
        String url = ConfigManager.getInstance().getConfigApp().getPrivacyPolicy();
        if (url != null && !url.isEmpty()) {
            CustomerPrivacyPolicyActivity.startActivity(activity, url);
        }
    }
}

package com.talmelin.core.managers;

import android.app.Activity;

import com.talmelin.core.ui.CustomerSupportActivity;

/** Opens the support page the app's configuration names (links "contact"). */
public class CustomerSupportManager {

    public static void displayCustomerSupport(Activity activity) {
        String url = ConfigManager.getInstance().getConfigApp().getContact();
        if (url != null && !url.isEmpty()) {
            CustomerSupportActivity.startActivity(activity, url);
        }
    }
}

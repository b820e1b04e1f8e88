package com.talmelin.core.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.talmelin.core.events.inapp.PurchaseErrorEvent;
import com.talmelin.core.ui.GtAlertDialogs;

/** Tells the user why a purchase failed. */
public class InAppHelper {

    public static void onInAppError(Activity activity, PurchaseErrorEvent event) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (event.getReason() == PurchaseErrorEvent.Reason.Connectivity) {
            GtAlertDialogs.alertPurchaseConnectivityIssue(((FragmentActivity) activity).getSupportFragmentManager(), null);
        } else {
            GtAlertDialogs.alertPurchaseInvalid(((FragmentActivity) activity).getSupportFragmentManager(), null);
        }
    }
}

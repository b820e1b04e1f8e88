/*
 * Builds an alert from the remote configuration's communication, picking the title, body and close
 * label for the current language. A missing communication or content leaves the title and message
 * null.
 */
package com.talmelin.core.ui.remoteconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigParameter;

/** The message of the remote configuration, in the app's language. */
public class CommunicationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String lang = LocalizationManager.getInstance().getCurrentLanguage();
        RemoteConfigParameter communication = RemoteConfigManager.getInstance().getCommunication();
        RemoteConfigParameter.Content content = communication != null ? communication.content : null;
        // Stays null when content or actions are missing, and any null label makes the button fall
        // back to the translated GT_OK.
        String close = content != null && content.actions != null ? RemoteConfigManager.getString(content.actions.close, lang) : null;
        // The only button just dismisses the fragment.
        return new AlertDialog.Builder(getActivity())
                .setTitle(content != null ? RemoteConfigManager.getString(content.title, lang) : null)
                .setMessage(content != null ? RemoteConfigManager.getString(content.body, lang) : null)
                .setPositiveButton(close != null ? close : LocalizationManager.getInstance().translateString("GT_OK"), (d, w) -> dismiss())
                .create();
    }
}

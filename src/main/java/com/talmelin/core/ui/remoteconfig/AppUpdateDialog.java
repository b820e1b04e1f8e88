/*
 * Shows a dialog telling the user that an app update is required or available. Its title, body and
 * button labels come from the remote config app-update parameter, and translated strings fill in
 * where those are missing. onCreateDialog inflates the layout and fills it through update. update
 * can also be called again with null, and then it refreshes the dialog that is already showing.
 * The update button hands off to openAppStore and the not-now button dismisses the dialog; when an
 * update is required, not-now is hidden.
 */
package com.talmelin.core.ui.remoteconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.talmelin.core.R;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigParameterAppUpdate;
import com.talmelin.core.utils.ColorUtils;

public class AppUpdateDialog extends DialogFragment {

    private void dismissDialog(View view) {
        dismiss();
    }

    private void openAppStore(View v) {
        RemoteConfigParameterAppUpdate config = RemoteConfigManager.getInstance().getAppUpdate();

        String appStoreURL = config != null ? config.getAppStoreUrl() : null;

        if (appStoreURL != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreURL)));
        } else {
            String pkgName = getActivity().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.appupdate_dialog, null);
        // Passing the freshly inflated view keeps update off its null branch, which reads the
        // dialog window.
        update(view);

        builder.setView(view);

        return builder.create();
    }

    /**
     * A null view means "use the showing dialog's decor view", so a caller can re-apply texts
     * after the dialog is shown. Both buttons get white text on the theme's primary colour.
     */
    public void update(View view) {
        if (view == null) {
            view = getDialog().getWindow().getDecorView();
        }

        String lang = LocalizationManager.getInstance().getCurrentLanguage();
        int primaryColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();

        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        MaterialButton notNow = (MaterialButton) view.findViewById(R.id.notnow);
        MaterialButton update = (MaterialButton) view.findViewById(R.id.update);

        notNow.setTextColor(Color.WHITE);
        notNow.setBackgroundTintList(ColorUtils.getColorStateList(getActivity(), primaryColor));

        update.setTextColor(Color.WHITE);
        update.setBackgroundTintList(ColorUtils.getColorStateList(getActivity(), primaryColor));

        RemoteConfigParameterAppUpdate config = RemoteConfigManager.getInstance().getAppUpdate();

        String titleText = null;
        String body = null;
        String notnowText = null;
        String updateText = null;

        // Each string stays null when config, content or actions are missing, or when getString
        // gives back its null default for the current language. A null here selects the translated
        // fallback below, or for the buttons leaves the localized label in place.
        if (config != null && config.content != null) {
            titleText = RemoteConfigManager.getString(config.content.title, lang, null);
            body = RemoteConfigManager.getString(config.content.body, lang, null);

            if (config.content.actions != null) {
                notnowText = RemoteConfigManager.getString(config.content.actions.notnow, lang, null);
                updateText = RemoteConfigManager.getString(config.content.actions.update, lang, null);
            }
        }

        // Required is checked before available. If neither holds, the title and message keep
        // whatever the layout holds, and not-now keeps its current visibility.
        if (RemoteConfigManager.getInstance().isUpdateRequired()) {
            title.setText(titleText != null ? titleText : LocalizationManager.getInstance().translateString("GT_APP_UPDATED_REQUIRED_TITLE"));
            message.setText(body != null ? body : LocalizationManager.getInstance().translateString("GT_APP_UPDATED_REQUIRED_BODY"));
            notNow.setVisibility(View.GONE);
        } else if (RemoteConfigManager.getInstance().isUpdateAvailable()) {
            title.setText(titleText != null ? titleText : LocalizationManager.getInstance().translateString("GT_APP_UPDATED_AVAILABLE_TITLE"));
            message.setText(body != null ? body : LocalizationManager.getInstance().translateString("GT_APP_UPDATED_AVAILABLE_BODY"));
            notNow.setVisibility(View.VISIBLE);
        }

        notNow.setOnClickListener(v -> {
            dismissDialog(v);
        });
        update.setOnClickListener(v -> {
            openAppStore(v);
        });

        // localizeView runs before the custom button labels are set, so remote labels override
        // whatever localization wrote onto the buttons.
        LocalizationManager.getInstance().localizeView(view);

        if (notnowText != null) {
            notNow.setText(notnowText);
        }

        if (updateText != null) {
            update.setText(updateText);
        }
    }
}

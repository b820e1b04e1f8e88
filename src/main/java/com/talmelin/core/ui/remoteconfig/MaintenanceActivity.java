/*
 * Full-screen maintenance page whose HTML body and refresh label come from the remote config
 * maintenance parameter. setUI renders the body into a web view and sets up the refresh button.
 * The refresh button refetches remote config. Once a fetch succeeds and no maintenance parameter
 * remains, the user is logged out internally and sent to the login view. Phones are locked to
 * portrait, while tablets keep the default orientation.
 */
package com.talmelin.core.ui.remoteconfig;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talmelin.core.databinding.MaintenanceActivityBinding;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.remoteconfig.IRemoteConfigEngine;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigParameter;
import com.talmelin.core.ui.BaseActivity;
import com.talmelin.core.utils.Metrics;
import com.talmelin.core.utils.StringUtils;

public class MaintenanceActivity extends BaseActivity {
    private static String logTag = "Maintenance";

    private MaintenanceActivityBinding binding;

    private void refreshConfig(View view) {
        // onSucceeded ignores needUpdate and only checks whether maintenance is still configured.
        // If it is, the page simply stays; a failed fetch also leaves the page as it is.
        RemoteConfigManager.getInstance().fetch(this, new IRemoteConfigEngine.IFetchResult() {
            @Override
            public void onSucceeded(boolean needUpdate) {
                if (RemoteConfigManager.getInstance().getMaintenance() == null) {
                    // Logout comes before navigation, so the login view opens with no session;
                    // passing true to displayView is part of that call's contract.
                    UsersManager.getInstance().internalLogout(MaintenanceActivity.this);
                    WorkflowManager.getInstance().displayView(MaintenanceActivity.this, "login", true);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");

        super.onCreate(savedInstanceState);

        if (!Metrics.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding = MaintenanceActivityBinding.inflate(getLayoutInflater());

        // View
        setContentView(binding.getRoot());
    }

    @Override
    public void setUI() {
        String language = LocalizationManager.getInstance().getCurrentLanguage();

        RemoteConfigParameter maintenance = RemoteConfigManager.getInstance().getMaintenance();

        // Overview mode together with a wide viewport scales the HTML so that its full width fits
        // the screen.
        binding.message.getSettings().setLoadWithOverviewMode(true);
        binding.message.getSettings().setUseWideViewPort(true);
        // The HTML is loaded with no base URL, as text/html in UTF-8, in the current language.
        binding.message.loadDataWithBaseURL(null, RemoteConfigManager.getString(maintenance.content.body, language), "text/html", "UTF-8", null);

        String retryText = RemoteConfigManager.getString(maintenance.content.actions.refresh, language);

        // A blank refresh label hides the button, which leaves the page with no retry action.
        if (StringUtils.isBlank(retryText)) {
            binding.refresh.setVisibility(View.GONE);
        } else {
            binding.refresh.setText(retryText);
        }

        binding.refresh.setOnClickListener(v -> {
            refreshConfig(v);
        });
    }

    @Override
    public void onEvent(LanguageChangedEvent event) {

    }

    @Override
    public void onEvent(ConfigChangedEvent event) {

    }
}

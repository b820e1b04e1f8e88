/*
 * Runs the splash screen, which shows themed branding while the app initializes and loads its
 * configuration. onCreate reads optional intent extras that override API URLs and test mode,
 * inflates the layout and reads showNextScreen. onStart applies colors and images from the
 * splashscreen config. When showNextScreen is set, it either initializes the app on a background
 * thread or, if the SDK is already initialized, starts the remote and dynamic config fetches
 * directly. Each fetch sets its own flag and calls proceedIfReady, and WorkflowManager shows the
 * next view only once both flags are set. Event bus handlers update the message line with
 * installation, progress and free-form messages, and redraw the screen when the config changes.
 */
package com.talmelin.core.ui.splashscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.SDKManager;
import com.talmelin.core.databinding.SplashscreenActivityGenericBinding;
import com.talmelin.core.events.SplashscreenMsgEvent;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.events.content.SecuringDataEvent;
import com.talmelin.core.events.installation.NewInstallationEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.DynamicConfig;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.remoteconfig.IRemoteConfigEngine;
import com.talmelin.core.managers.remoteconfig.RemoteConfigAppUpdateEvent;
import com.talmelin.core.managers.remoteconfig.RemoteConfigCommunicationEvent;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.ui.BaseActivity;
import com.talmelin.core.utils.ApplicationUtils;
import com.talmelin.core.utils.ImageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashscreenActivityGeneric extends BaseActivity {

    /**
     * Used for debug purposes
     */
    private static String logTag = "SplashScreen";

    private SplashscreenActivityGenericBinding binding;

    /**
     * Comes from the intent, with true as the default. It gates initialization, both fetches and
     * the navigation, and it decides whether setUI reads the enabled flag.
     */
    private boolean showNextScreen;

    /**
     * Each flag is set by its fetch path once it finishes, whether it succeeded or not; navigation
     * waits for both.
     */
    private boolean remoteConfigFetched = false;
    private boolean dynamicConfigFetched = false;

    protected BaseApplication getApplicationInstance() {
        return BaseApplication.getInstance();
    }

    /**
     * init runs off the main thread. On success, the splash stays up at least one second from the
     * start, so if init took 300 ms the thread sleeps 700 ms before starting the fetches. On
     * failure, the error is shown through the UI thread.
     */
    private void initializeApplication() {
        // initialize the application on a background thread
        Thread initThread = new Thread() {
            @Override
            public void run() {

                long start = System.currentTimeMillis();

                // initialize application
                boolean applicationReady = getApplicationInstance().init();

                if (applicationReady) { // ok!
                    long elapsed = System.currentTimeMillis() - start;

                    if (elapsed < 1000) {
                        try {
                            Thread.sleep(1000 - elapsed);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is only logged, and the fetches still start.
                            e.printStackTrace();
                        }
                    }

                    fetchRemoteConfig();
                    fetchDynamicConfig();

                } else { // problem!
                    // a Toast can only be shown from the UI thread
                    runOnUiThread(() -> showInitError());
                }
            }
        };
        initThread.start();
    }

    /**
     * Called after each fetch finishes, so it works whichever fetch completes last.
     */
    private void proceedIfReady() {
        if( remoteConfigFetched && dynamicConfigFetched && showNextScreen ) {
            WorkflowManager.getInstance().displayNextView(this, "splashscreen", true);
        }
    }

    private void refreshViews() {
        // The version text is always black, whatever the theme.
        getVersionView().setTextColor(Color.BLACK);    //Force a specific color

        setAppVersion(ApplicationUtils.getVersion(this));

        applyBackgroundColor();

        loadBackgroundImage();

        loadLogoImage();
    }

    private void applyBackgroundColor() {
        // The color and both images come from the generic template of the splashscreen config, so
        // a config change picks up new values in refreshViews.
        int backgroundColor = ConfigManager.getInstance().getConfigApp().screens.splashscreen.templates.generic.backgroundColor.getValue();
        binding.splashscreenContainer.setBackgroundColor(backgroundColor);
    }

    private void loadBackgroundImage() {
        //Defaults to "Generic" layout
        ImageUtils.asyncLoadImageIntoImageView(SplashscreenActivityGeneric.this, ConfigManager.getInstance().getConfigApp().screens.splashscreen.templates.generic.backgroundImage.getValue(), getBackgroundImage(), 0);
    }

    private void loadLogoImage() {
        //Defaults to "Generic" layout
        ImageUtils.asyncLoadImageIntoImageViewByResName(SplashscreenActivityGeneric.this, ConfigManager.getInstance().getConfigApp().screens.splashscreen.templates.generic.logo.getValue(), getLogoImage());
    }

    public ImageView getBackgroundImage() {
        return binding.backgroundImage;
    }

    public ImageView getLogoImage() {
        return binding.logoImage;
    }

    public TextView getMessageView() {
        return binding.message;
    }

    public TextView getVersionView() {
        return binding.version;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");

        super.onCreate(savedInstanceState);


        // An extra named targetApi sets the config's Hapi URL, and targetApiV3 sets its Dbn URL.
        // Both are applied before the layout is built and before onStart starts any
        // initialization.
        Intent mainIntent = getIntent();
            if (mainIntent != null && mainIntent.getExtras() != null) {
                // retrieve targetApi
                String targetApi = mainIntent.getExtras().getString("targetApi");
                if (targetApi != null) {
                    ConfigManager.getInstance().getConfigApp().setHapiUrl(targetApi);
                }

                // retrieve targetApiV3
                String targetApiV3 = mainIntent.getExtras().getString("targetApiV3");
                if (targetApiV3 != null) {
                    ConfigManager.getInstance().getConfigApp().setDbnUrl(targetApiV3);
                }

                // retrieve testMode
                Boolean testMode = mainIntent.getExtras().getBoolean("testMode");
                if (mainIntent.getExtras().containsKey("testMode")) {
                    getApplicationInstance().enableTestMode(testMode);
                }
            }

        binding = SplashscreenActivityGenericBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        showNextScreen = getIntent().getBooleanExtra("showNextScreen", true);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent configChangedEvent) {
        //Update config
        setUI();

        refreshViews();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent languageChangedEvent) {
    }

    @Override
    public void onStart() {
        super.onStart();

        refreshViews();

        Log.d(logTag, "onStart");

        // With showNextScreen false, nothing is initialized or fetched, and this screen never
        // moves on by itself.
        if (showNextScreen) {
            // If the SDK is already initialized, the background init and the one-second minimum
            // are skipped.
            if (!SDKManager.getInstance().isInitialized()) {
                initializeApplication();
            }
            else {
                fetchRemoteConfig();
                fetchDynamicConfig();
            }
        }
    }

    public void setAppVersion(String version) {
        // A null version hides the view. A non-null version is shown only if the version view
        // exists.
        if (version == null) {
            // hide version view
            getVersionView().setVisibility(View.GONE);
        }
        else if (getVersionView() != null) {
            // set version and show version view
            getVersionView().setVisibility(View.VISIBLE);
            getVersionView().setText(version);
        }
    }

    @Override
    public void setUI() {
        //Only set enabled flag if we're not displaying the next screen
        if (!showNextScreen) {
            // isEnabled is read from config only when this screen will not lead on to the next
            // one.
            isEnabled = ConfigManager.getInstance().getConfigApp().screens.splashscreen.enabled;
        }
    }

    /**
     * Both outcome flags are received, but only the fact that the fetch finished is recorded.
     */
    private void onDynamicConfigFetched(boolean dynamicConfigUsed, boolean dynamicConfigError) {
        dynamicConfigFetched = true;
        proceedIfReady();
    }

    private void fetchDynamicConfig() {

        // With dynamic config turned off, the last stored config is applied at once and the step
        // counts as done right away.
        if( ConfigManager.getInstance().getConfigApp().dynamicConfig == true ) {
            DynamicConfig.fetchDynamicConfig( (dynamicConfigUsed, dynamicConfigError) -> {
                onDynamicConfigFetched(dynamicConfigUsed, dynamicConfigError);
            } );
        }
        else {
            dynamicConfigFetched = true;
            DynamicConfig.applyLastConfig();
            proceedIfReady();
        }
    }

    private void fetchRemoteConfig() {
        RemoteConfigManager.getInstance().fetch(this, new IRemoteConfigEngine.IFetchResult() {
            @Override
            public void onFailed() {
                // A failed fetch still marks the step as done, so the splash never waits forever
                // on remote config.
                remoteConfigFetched = true;
                proceedIfReady();
            }

            @Override
            public void onSucceeded(boolean needTorefresh) {
                if (RemoteConfigManager.getInstance().getCommunication() != null) {
                    RemoteConfigManager.getInstance().needToDisplayCommunication(true);
                    // Sticky events stay on the bus, so screens that subscribe later still receive
                    // the communication and app-update notices.
                    EventsManager.getEventBus().postSticky(new RemoteConfigCommunicationEvent());
                }
                if (RemoteConfigManager.getInstance().getAppUpdate() != null) {
                    RemoteConfigManager.getInstance().needToDisplayAppUpdate(true);
                    EventsManager.getEventBus().postSticky(new RemoteConfigAppUpdateEvent());
                }
                remoteConfigFetched = true;
                proceedIfReady();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewInstallationEvent newInstallationEvent) {
        // The installation id is shown only when the event's source is empty.
        if (newInstallationEvent.getSource().isEmpty()) {
            getMessageView().setText(newInstallationEvent.getId());
        }
    }

    private void showInitError() {
        Toast.makeText(this, "An error occured during initialization. The application can't be launched.", Toast.LENGTH_LONG).show();
        // The activity closes after the toast, since the app can't start.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SecuringDataEvent securingDataEvent) {
        // Shows progress as an integer percentage. With current 3 and total 12 it shows 25, and a
        // total of 0 is skipped so the division never divides by zero.
        if (securingDataEvent.getTotal() > 0) {
            getMessageView().setText(String.format(LocalizationManager.getInstance().translateString("GT_INTERNAL_OPTIMIZING_DATA_SECURITY"), securingDataEvent.getCurrent() * 100 / securingDataEvent.getTotal()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SplashscreenMsgEvent splashscreenMsgEvent) {
        getMessageView().setText(splashscreenMsgEvent.getMessage());
    }
}

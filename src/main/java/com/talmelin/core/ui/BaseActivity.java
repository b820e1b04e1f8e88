/*
 * Serves as the abstract base activity for the app's screens: it handles restarts, config and
 * localization, event-bus wiring, remote-config dialogs and action-bar theming. onCreate either
 * starts an app restart or caches the config, records itself as the current activity and
 * translates an "@"-prefixed title. onStart registers it on the event bus and calls the subclass's
 * setUI, and onDestroy unregisters it. A remote-config refresh posts communication and app-update
 * events. The current non-splash activity turns those events into dialogs. The action-bar helpers
 * colour and style the bar from the configured theme.
 */
package com.talmelin.core.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.events.api.TokenExpiredEvent;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.DynamicConfig;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.FontManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.remoteconfig.IRemoteConfigEngine;
import com.talmelin.core.managers.remoteconfig.NeedUpdateRemoteConfigEvent;
import com.talmelin.core.managers.remoteconfig.RemoteConfigAppUpdateEvent;
import com.talmelin.core.managers.remoteconfig.RemoteConfigCommunicationEvent;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.ui.remoteconfig.AppUpdateDialog;
import com.talmelin.core.ui.remoteconfig.CommunicationDialog;
import com.talmelin.core.ui.splashscreen.SplashscreenActivityGeneric;
import com.talmelin.core.utils.ApplicationUtils;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement setUI and the two onEvent handlers. Every started instance stays on
 * the event bus until it is destroyed, so the handlers here compare against WorkflowManager's
 * current activity before they touch the UI.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only in onCreate when no restart is needed, so getConfigApp returns null for an activity
     * that began a restart.
     */
    private ConfigApp configApp;
    public boolean isEnabled = true;

    /**
     * Passed to DynamicConfig.fetchDynamicConfig as its callback. ConfigChangedEvent is posted
     * only when both flags are true. For example, needUpdate true with an unchanged language posts
     * nothing.
     */
    private static void postConfigChangedEvent(boolean needUpdate, boolean hasLanguageChanged) {
        if (needUpdate && hasLanguageChanged) {
            EventsManager.getEventBus()
                    .post(new ConfigChangedEvent());
        }
    }

    /**
     * Logs the user out before the dialog appears. The dialog's only button then leads to
     * goToLogin.
     */
    protected void displayUserTokenExpiredMessage() {

        UsersManager.getInstance().internalLogout(this);
        UsersManager.getInstance().displayUserTokenExpiredMessage(false);
        //We do not display session expired if we are in Splashscreen activity
        if (!(this instanceof SplashscreenActivityGeneric))
            showSessionExpiredDialog();
    }

    protected void fullscreenActivity() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected ConfigApp getConfigApp() {
        return configApp;
    }

    public View getCustomActionBar() {
        // Needs an action bar. Without one, getSupportActionBar returns null and this call throws.
        return getSupportActionBar().getCustomView();
    }

    public String getCurrentUserId() {
        return UsersManager.getInstance().getUserId();
    }

    protected IDatabaseUserPreferences getUserPrefs() {
        // Uses the same "UserPreferences" category key as the download-alert helpers.
        return (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
    }

    public boolean needRestartApp() {
        return ApplicationUtils.needRestartApp(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restart check comes first. When it triggers, the config is not cached, the activity
        // is not recorded as current, and onStart also returns before registering.
        if (needRestartApp()) {
            ApplicationUtils.initiateRestartApp(this);
        } else {
            this.configApp = ConfigManager.getInstance().getConfigApp();

            BaseApplication.setCurrentActivity(this);

            //Translate the title of the activity
            String title = getTitle().toString();
            // A title starting with "@" is treated as a localization key and passed whole, for
            // example "@GT_OK", to LocalizationManager.getString.
            if (title.startsWith("@"))
                this.setTitle(LocalizationManager.getInstance().getString(title));
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onStart. Nothing unregisters in onStop, so a stopped
        // activity still receives events until it is destroyed.
        EventsManager.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // With a restart pending, the activity neither joins the event bus nor builds its UI.
        if (needRestartApp())
            return;

        // onStart runs on every return to the foreground while registration persists until
        // onDestroy, so the isRegistered check stops a second registration.
        if (!EventsManager.getEventBus().isRegistered(this))
            EventsManager.getEventBus().register(this);

        // Runs on every start, not just the first, so setUI must tolerate being called repeatedly.
        setUI();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void removeTitleBar() {
        // Android only accepts window feature requests before content is set, so call this early
        // in a subclass's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract void onEvent(ConfigChangedEvent event);

    public abstract void onEvent(LanguageChangedEvent event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenExpiredEvent event) {
        // Several registered activities can receive the same event. Only the one WorkflowManager
        // reports as current acts on it, so the dialog appears once.
        if (UsersManager.getInstance().needDisplayUserTokenExpiredMessage()) {

            if (WorkflowManager.getInstance().getCurrentActivity() == this)
                displayUserTokenExpiredMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Makes the action-bar Up arrow behave like the back button.
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NeedUpdateRemoteConfigEvent event) {
        // The dynamic config is refreshed only when the app config enables it. The remote-config
        // fetch below runs either way.
        if (ConfigManager.getInstance().getConfigApp().dynamicConfig) {
            DynamicConfig.fetchDynamicConfig(BaseActivity::postConfigChangedEvent);
        }

        // On success, a maintenance value forces the login view. Communication and app-update
        // values raise their display flags and post events, and a failure is ignored.
        RemoteConfigManager.getInstance().fetch(this, new IRemoteConfigEngine.IFetchResult() {
            @Override
            public void onSucceeded(boolean hasCmsUrlChanged) {
                // if we detect a maintenance, we bring the application by force on login page
                if (RemoteConfigManager.getInstance().getMaintenance() != null)
                    WorkflowManager.getInstance().displayNextView(BaseActivity.this, "login", true);
                // The flag is set before posting because the subscriber checks
                // shouldDisplayCommunication before it shows anything.
                if (RemoteConfigManager.getInstance().getCommunication() != null) {
                    // we notify the observers (onEvent) to the event
                    RemoteConfigManager.getInstance().needToDisplayCommunication(true);
                    EventsManager.getEventBus().post(new RemoteConfigCommunicationEvent());
                }
                if (RemoteConfigManager.getInstance().getAppUpdate() != null) {
                    RemoteConfigManager.getInstance().needToDisplayAppUpdate(true);
                    EventsManager.getEventBus().post(new RemoteConfigAppUpdateEvent());
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteConfigCommunicationEvent event) {
        // As a sticky subscriber, an activity that registers in onStart after the post still
        // receives the latest event. Clearing the flag and removing the sticky event afterwards
        // keeps the dialog from being shown again by another activity.
        if (RemoteConfigManager.getInstance().shouldDisplayCommunication()) {
            if (WorkflowManager.getInstance().getCurrentActivity() == this && !(this instanceof SplashscreenActivityGeneric)) {
                CommunicationDialog dialog = new CommunicationDialog();
                dialog.show(this.getFragmentManager(), "COMMUNICATION_DIALOG");
                RemoteConfigManager.getInstance().needToDisplayCommunication(false);
                EventsManager.getEventBus().removeStickyEvent(event);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteConfigAppUpdateEvent event) {
        if (RemoteConfigManager.getInstance().shouldDisplayAppUpdate()) {
            if (WorkflowManager.getInstance().getCurrentActivity() == this && !(this instanceof SplashscreenActivityGeneric)) {
                // If an app-update dialog is already showing under this tag, it is refreshed with
                // update(null) rather than stacked. A new one is made non-cancelable, so the user
                // cannot dismiss it by backing out.
                Fragment fragment = this.getFragmentManager().findFragmentByTag("APPUPDATE_DIALOG");
                if (fragment != null) {
                    ((AppUpdateDialog) fragment).update(null);
                } else {
                    DialogFragment newFragment = new AppUpdateDialog();
                    newFragment.setCancelable(false);
                    newFragment.show(this.getFragmentManager(), "APPUPDATE_DIALOG");
                }
                RemoteConfigManager.getInstance().needToDisplayAppUpdate(false);
                EventsManager.getEventBus().removeStickyEvent(event);
            }
        }
    }


    public void setActionBarDrawable(int idDrawable, boolean backButtonEnabled) {
        ActionBar actionBar = getSupportActionBar();

        // The tint is the theme's fontDarkGrey, the same colour as topBarForegroundColor.
        int titleColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();

        Drawable drawable;
        // From Lollipop on, the drawable is loaded with the theme. Before that, the generic back
        // icon is swapped for a resource found by the name "ic_generic_back_api19".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(idDrawable, this.getBaseContext().getTheme());
        } else {
            if (idDrawable == R.drawable.ic_generic_back) {
                int idDrawablePreLollipop = this.getBaseContext().getResources().getIdentifier("ic_generic_back_api19", "drawable", this.getBaseContext().getPackageName());
                drawable = ContextCompat.getDrawable(this.getBaseContext(), idDrawablePreLollipop);
            } else {
                drawable = getResources().getDrawable(idDrawable);
            }
        }

        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other uses of the same resource.
        drawable.mutate().setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);

        if (backButtonEnabled) {
            ColorUtils.applyFilterColor(drawable.mutate(), titleColor);
            actionBar.setHomeAsUpIndicator(drawable);
        } else {
            // This branch needs a custom view already set on the action bar, for example by
            // setActionBarTitle or setCustomActionBar. The 30 is in pixels.
            actionBar.getCustomView().setPadding(30, 0, 0, 0);
            actionBar.setLogo(drawable);
            actionBar.setDisplayUseLogoEnabled(true);
        }

    }

    //  Set a title on the actionBar Title
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        int titleColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
        // The native title is hidden and replaced with a custom TextView. It is a single line cut
        // with an ellipsis at the end, 20sp, in the theme's semi-bold font, and pinned left.
        TextView titleView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(params);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        titleView.setTextColor(titleColor);
        titleView.setTypeface(FontManager.getInstance().getTypeFace(this.getBaseContext(), ConfigManager.getInstance().getConfigApp().theme.getTheme().fontSemiBold.getValue()));
        titleView.setTextSize(20);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(titleView, new ActionBar.LayoutParams(Gravity.LEFT));
    }

    public void setCustomActionBar(int layoutResourceId) {
        // Inflate your custom layout
        final ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
                layoutResourceId,
                null);

        // Set up your ActionBar
        final ActionBar actionBar = getSupportActionBar();
        // The layout is inflated with a null parent, so the layout parameters on its root are
        // ignored and the action bar's defaults apply.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarLayout);
    }

    // Build the top navigation bar
    protected void setupActionBar(boolean isPrimaryBar) {
        // Defaults hasMargin to true, so the title is rebuilt as a custom view whenever one is
        // present.
        setupActionBar(isPrimaryBar, true);
    }


    public abstract void setUI();

    /**
     * Returns true by default. Subclasses override it to opt out.
     */
    public boolean shouldRestoreLastSearch() {
        return true;
    }

    public int topBarBackgroundColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryBackColor.getValue();
    }

    public int topBarForegroundColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
    }

    public int topBarItemHintColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().disabledColor.getValue();
    }

    //TOP BAR
    public int topBarItemSelectedColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
    }

    private void showSessionExpiredDialog() {
        // The keys here carry no "@" prefix because they go through StringUtils.getString rather
        // than LocalizationManager. The dialog is non-cancelable, so its button is the only way
        // out.
        String message = StringUtils.getString("GT_ALERT_SESSION_EXPIRED_MSG");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage(message).setPositiveButton(StringUtils.getString("GT_OK"), this::goToLogin)
                .show();
    }

    // Build the top navigation bar
    protected void setupActionBar(boolean isPrimaryBar, boolean hasMargin) {
        int backColor;

        // Uses the same primaryBackColor that topBarBackgroundColor returns.
        backColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryBackColor.getValue();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setBackgroundDrawable(new ColorDrawable(backColor));

            // ITEM BACK BUTTON
            // Visibility of the back button
            actionBar.setDisplayHomeAsUpEnabled(isPrimaryBar);
            if (isPrimaryBar)
                setActionBarDrawable(R.drawable.ic_generic_back, isPrimaryBar);

            // Custom title
            if (hasMargin && actionBar.getTitle() != null) {
                setActionBarTitle(actionBar.getTitle().toString());
            }

        }

    }

    /**
     * The signature matches DialogInterface.OnClickListener so this can be passed as a method
     * reference. Its arguments are not used.
     */
    private void goToLogin(DialogInterface dialogInterface, int i) {
        //The session has expired -> Redirect to the login view
        WorkflowManager.getInstance().displayView(this, "login", true);

    }

}

/*
 * Routes the user between screens by following the workflow list from the app configuration.
 * displayNextView finds the entry after a given view key and passes it to displayView, with a
 * special case for the workspace step. Every displayView and displayViewWithResult overload ends
 * in the seven-argument displayView. That method first checks for maintenance, then handles
 * "login" and "reader" directly, and otherwise lets the listener or a reflection lookup start an
 * activity. The singleton also keeps the app package used for that lookup and the current
 * BaseActivity.
 */
package com.talmelin.core.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.config.v4.app.ConfigAppReaderTopBar;
import com.talmelin.core.config.v4.app.ConfigAppScreens;
import com.talmelin.core.database.preferences.UserPreferences;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.models.workspace.workspaces.Workspace;
import com.talmelin.core.ui.BaseActivity;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.ui.remoteconfig.MaintenanceActivity;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

public class WorkflowManager {
    public interface IWorkflowListener {
        boolean onLaunchActivity(Activity activity, String viewKey);
    }

    private final static WorkflowManager instance = new WorkflowManager();
    /**
     * Static, so every later lookup uses the value set by setAppPackage; while null, the package
     * name of the launching activity is used instead.
     */
    private static String appPackage;
    private BaseActivity currentActivity = null;
    /**
     * When onLaunchActivity returns true, the listener has handled the view and the reflection
     * fallback is skipped.
     */
    private IWorkflowListener workflowListener;

    public static WorkflowManager getInstance() {
        return instance;
    }

    /**
     * Publishes the login event, then moves to the view that follows "login" in the workflow and
     * clears the back stack.
     */
    private void continueAfterLogin(Activity activity) {
        EventsManager.getInstance().publishLoginEvent(UsersManager.getInstance().getUserId(), UsersManager.getInstance().getDisplayName(), true);
        displayNextView(activity, "login", true);
    }

    /**
     * With workflow [splash, login, home], the key "login" gives posView 1, and 3 > 2 selects
     * "home". A key not in the list gives indexOf -1, so the first entry is chosen. When the key
     * is the last entry, nextView is "" and nothing is shown.
     */
    public void displayNextView(Activity activity, String viewKey, boolean cleanPreviousViews) {
        ArrayList<String> workflow = ConfigManager.getInstance().getConfigApp().getWorkflow();
        int posView = workflow.indexOf(viewKey);

        String nextView;
        if (workflow.size() > posView + 1)
            nextView = workflow.get(posView + 1);
        else
            nextView = "";

        if (nextView.equals("workspace")) {
            UserPreferences userPrefs = (UserPreferences) DatabaseManager.getManager("UserPreferences");
            ArrayList<Workspace> workspaces = userPrefs.getWorkspaces(UsersManager.getInstance().getUserId());
            if (workspaces != null) {
                // With several workspaces the picker is shown. Otherwise the picker step is passed
                // over, and a single workspace is made current and stored in preferences. A null
                // list shows nothing.
                if (workspaces.size() > 1) {
                    if (!nextView.isEmpty())
                        displayView(activity, nextView, cleanPreviousViews);
                } else {
                    // The recursion with "workspace" requests the view after the workspace step
                    // before the single workspace is stored.
                    displayNextView(activity, "workspace", cleanPreviousViews);
                    if (workspaces.size() == 1) {
                        UsersManager.getInstance().setCurrentWorkspace(activity, workspaces.get(0));
                        userPrefs.setCurrentWorkspace(UsersManager.getInstance().getUserId(), workspaces.get(0));
                    }
                }
            }
        } else {
            if (!nextView.isEmpty())
                displayView(activity, nextView, cleanPreviousViews);
        }
    }

    /**
     * Each shorter overload passes a null intent. Only the WithResult variants set withResult and
     * forward the request code.
     */
    public void displayViewWithResult(Activity activity, String viewKey, boolean cleanPreviousViews, int requestCode) {
        displayView(activity, viewKey, null, null, cleanPreviousViews, true, requestCode);
    }

    public void displayView(Activity activity, String viewKey, boolean cleanPreviousViews) {
        displayView(activity, viewKey, null, null, cleanPreviousViews, false, 0);
    }

    public void displayViewWithResult(Activity activity, String viewKey, Bundle extras, boolean cleanPreviousViews, int requestCode) {
        displayView(activity, viewKey, null, extras, cleanPreviousViews, true, requestCode);
    }

    public void displayView(Activity activity, String viewKey, Bundle extras, boolean cleanPreviousViews) {
        displayView(activity, viewKey, null, extras, cleanPreviousViews, false, 0);
    }

    public void displayView(final Activity activity, String viewKey, Intent intent, Bundle extras, boolean cleanPreviousViews, boolean withResult, int requestCode) {
        // Any maintenance value overrides viewKey. The task is cleared and only the maintenance
        // screen is started.
        if (RemoteConfigManager.getInstance().getMaintenance() != null) {
            Intent maintenanceIntent = new Intent(activity, MaintenanceActivity.class);
            maintenanceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(maintenanceIntent);
            return;
        }

        // The preferences load runs through a callback, and both outcomes continue after login, so
        // a failed load doesn't block navigation. When "login" has no logged user, the key falls
        // through to the generic branch below.
        if (viewKey.equals("login") && UsersManager.getInstance().hasLoggedUser(activity)){
            UserPreferencesManager.getUserPreferences(new UserPreferencesManager.UserPrefsCallback() {
                @Override
                public void onSuccess() {
                    continueAfterLogin(activity);
                }

                @Override
                public void onError() {
                    continueAfterLogin(activity);
                }
            });
        }else if (viewKey.equals("reader")) {
            Log.d("WorkflowManager", "displayView reader");
            ArrayList<String> listSamples = ContentManager.getInstance().getSamples();
            // Only the first sample is opened. With no samples, nothing is launched.
            if (listSamples.size() > 0) {
                ConfigAppReaderTopBar topBarConfig = ConfigManager.getInstance().getConfigApp().screens.reader.topbar;
                // Changes the shared top bar config in place, so later readers also see the
                // description without "home".
                topBarConfig.desc = topBarConfig.desc.replace("home", "");
                // The analytics event and the launch happen only when the book opened.
                if(ReaderEngine.getInstance().openBook(listSamples.get(0), false)){
                    EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.card, AnalyticsEventBook.Action.opened, ReaderEngine.getInstance().getBook()));
                    ReaderActivity.launch(activity);
                }
            }
        } else {
            boolean doFallback = true;
            if (workflowListener != null)
                doFallback = !workflowListener.onLaunchActivity(activity, viewKey);
            if (doFallback) {
                // The package segment is viewKey without underscores, lowercased, so "user_inputs"
                // gives ".ui.userinputs.".
                String viewName = viewKey.replace("_", "");
                ConfigAppScreens screens = ConfigManager.getInstance().getConfigApp().screens;
                try {
                    // The screens config needs a public field named exactly viewKey, holding an
                    // object with a public "current" field. A missing field ends in the catch
                    // below, and no activity is started.
                    Object view = screens.getClass().getField(viewKey).get(screens);
                    String activityName = (String) view.getClass().getField("current").get(view);
                    String finalActivityName = Character.toUpperCase(viewKey.charAt(0)) + viewKey.substring(1) + StringUtils.toPascalCase("Activity_" + activityName);

                    if (intent == null) intent = new Intent();
                    if (extras != null) intent.putExtras(extras);

                    // With the global notebook enabled, UserInputsActivityGeneric is swapped for
                    // UserInputsActivityGeneric2.
                    String viewClass = ".ui." + viewName.toLowerCase() + "." + (ConfigManager.getInstance().getInternalConfig().enableGlobalNotebook && finalActivityName.equals("UserInputsActivityGeneric") ? "UserInputsActivityGeneric2" : finalActivityName);
                    String appViewClass = (appPackage == null ? activity.getPackageName() : appPackage) + viewClass;
                    String coreViewClass = "com.talmelin.core" + viewClass;

                    try {
                        Log.d("WorkflowManager", "trying to load activity from app " + appViewClass);
                        // Class.forName only tests that the class exists in the app package. If it
                        // is absent, the core class name is used. Both names go under the
                        // launching activity's package.
                        Class.forName(appViewClass);
                        intent.setClassName(activity.getPackageName(), appViewClass);
                    } catch (ClassNotFoundException e) {
                        Log.d("WorkflowManager", "trying to load activity from core " + coreViewClass);
                        intent.setClassName(activity.getPackageName(), coreViewClass);
                    }

                    // Clears the existing task so the new screen becomes its root.
                    if (cleanPreviousViews)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    if (withResult)
                        activity.startActivityForResult(intent, requestCode, null);
                    else
                        activity.startActivity(intent);
                } catch (NoSuchFieldException | IllegalAccessException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the key appears anywhere in the configured workflow list.
     */
    public boolean hasView(String viewKey) {
        return ConfigManager.getInstance().getConfigApp().workflow.contains(viewKey);
    }

    public void setWorkflowListener(IWorkflowListener workflowListener) {
        this.workflowListener = workflowListener;
    }

    public void setAppPackage(String packageName) {
        appPackage = packageName;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Any activity that isn't a BaseActivity clears the stored reference to null.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }
}

/*
 * Holds process-wide state for the app: the application context, the current activity, a desk item
 * string, a socket and the singleton instance. onCreate sets the instance, initializes the
 * localization and config managers, and registers with a BackgroundListenerRegistrar that reports
 * foreground and background transitions. Each transition is posted on the event bus as a
 * ScreenEvent. On return to the foreground, and only once init() has run, a remote config refresh
 * is requested, and for a logged-in user the last accepted terms version is fetched.
 */
package com.talmelin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.talmelin.core.events.app.ScreenEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.TermsAndConditionsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.remoteconfig.NeedUpdateRemoteConfigEvent;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.services.ScreenService;
import com.talmelin.core.utils.BackgroundListenerRegistrar;
import com.talmelin.core.utils.Metrics;

import io.socket.client.Socket;

public class BaseApplication extends Application implements BackgroundListenerRegistrar.BackgroundListener {

    private static String logTag = "BaseApplication";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private boolean testMode;
    /**
     * Set to true by init(); movedToForeground checks it before requesting remote config or
     * checking terms.
     */
    private boolean initialized;

    /**
     * Assigned in onCreate from getApplicationContext(), so it stays null until then.
     */
    private static Context appContext;
    /**
     * Null until setCurrentActivity is first called.
     */
    private static Activity currentActivity;
    private static String deskItem = "";

    /*
     *  Lifecycle helper
     *  allows us to be alerted when application
     *  is moved to background or foreground.
     */
    private final BackgroundListenerRegistrar backgroundListenerRegistrar
            = new BackgroundListenerRegistrar();


    /**
     * Only stored and returned here; setSocket is the only way it is set.
     */
    private Socket socket;

    // Hold a reference to our app.
    private static BaseApplication instance;

    public static Activity getCurrentActivity() {
        return BaseApplication.currentActivity;
    }

    public static String getDeskItem() {
        return deskItem;
    }

    /**
     * Retrieves a reference to the running application.
     * @return The running application.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static void setCurrentActivity(Activity activity) {
        // Also forwarded to WorkflowManager so both hold the same activity.
        BaseApplication.currentActivity = activity;
        WorkflowManager.getInstance().setCurrentActivity(activity);
    }

    public static void setDeskItem(String item) {
        deskItem = item;
    }


    public void enableTestMode(boolean value) {
        testMode = value;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Starts the connectivity and screen services, then marks the app initialized; it always
     * returns true. Until this runs, foreground transitions post only the ScreenEvent.
     */
    public boolean init() {
        startService(new Intent(this, ConnectivityService.class));
        startService(new Intent(this, ScreenService.class));
        initialized(true);
        return true;
    }

    public void initialized(boolean value) {
        initialized = value;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public void movedToBackground() {
        // AnalyticsEngineManager.onScreenEvent turns ScreenEvent(false) into onScreenOff for each
        // active engine.
        EventsManager.getEventBus().post(new ScreenEvent(false));
        Log.d("Lifecycle","movedToBackground");
    }

    @Override
    public void movedToForeground() {
        Log.d("Lifecycle","movedToForeground");
        // Posted before the initialized check, so screen-on reaches subscribers even before
        // init().
        EventsManager.getEventBus().post(new ScreenEvent(true));

        // if SDK is initialized
        if(BaseApplication.getInstance().isInitialized()) {
            // request a remote config update
            EventsManager.getEventBus().post(new NeedUpdateRemoteConfigEvent());
            // make sure that user is logged ...
            if (UsersManager.getInstance().hasLoggedUser(BaseApplication.getInstance())) {
                // then look for the last version of the terms & condition ...
                TermsAndConditionsManager.getInstance().getLastVersionAccepted();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both statics are assigned before the manager init calls, so getInstance() already
        // returns this application while those calls run.
        appContext = getApplicationContext();
        instance = this;
        LocalizationManager.getInstance().init(appContext);
        ConfigManager.getInstance().init(appContext);


        // Hands the application to the registrar, then subscribes this object's movedToBackground
        // and movedToForeground callbacks.
        backgroundListenerRegistrar.register(this);
        backgroundListenerRegistrar.registerBackgroundListener(this);
        // Logs screen width in dp and the diagonal in inches, each formatted with %f.
        Log.d(logTag,String.format("onCreate %fdp %f",Metrics.getScreenDp(appContext),Metrics.getDiagonalInches(appContext)));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level after the framework's default handling.
        Log.d("Memory", "onTrimMemory " + level);
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

}

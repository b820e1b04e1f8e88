/*
 * Lazily created singleton that holds an SDK initialized flag and an optional listener deciding
 * whether the app must restart.
 */
package com.talmelin.core;

import android.app.Activity;

public class SDKManager {

    private static SDKManager instance;

    private NeedRestartAppListener restartAppListener;
    private boolean initialized;

    public static SDKManager getInstance() {
        if(instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void initialize(boolean value) {
        initialized = value;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Delegates to the listener when one is set; without one the answer is always false.
     */
    public boolean needRestartApp(Activity activity) {
        return (restartAppListener != null) ? restartAppListener.needRestartApp(activity) : false;
    }

    public void setRestartAppListener(NeedRestartAppListener restartAppListener) {
        this.restartAppListener = restartAppListener;
    }

    public interface NeedRestartAppListener {
        public boolean needRestartApp(Activity activity);
    }
}

package com.talmelin.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/** Tells listeners when the app goes to the background (no activity started) and comes back. */
public class BackgroundListenerRegistrar implements Application.ActivityLifecycleCallbacks {

    public interface BackgroundListener {
        void movedToBackground();

        void movedToForeground();
    }

    private final ArrayList<BackgroundListener> listeners = new ArrayList<>();
    private int startedActivities;

    public BackgroundListenerRegistrar() {
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerBackgroundListener(BackgroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (BackgroundListener listener : listeners) listener.movedToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (BackgroundListener listener : listeners) listener.movedToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Posts a ScreenEvent on the shared event bus when the observed lifecycle stops (false) or starts
 * (true), and on start also queries the terms manager for the last accepted version, but only once
 * the application reports being initialized and a user is logged in.
 */
package com.talmelin.core.utils;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.events.app.ScreenEvent;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.TermsAndConditionsManager;
import com.talmelin.core.managers.UsersManager;

public class ApplicationLifecycleListener implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground(){
        EventsManager.getEventBus().post(new ScreenEvent(false));
        Log.d("Lifecycle", "Moving to background…");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground(){
        Log.d("Lifecycle", "Returning to foreground…");
        // Subscribers get true here and false from onMoveToBackground, so one event type carries
        // both visibility states.
        EventsManager.getEventBus().post(new ScreenEvent(true));

        // Refresh the accepted terms version once the app is ready and a user is logged in
        if (BaseApplication.getInstance().isInitialized() && UsersManager.getInstance().hasLoggedUser(BaseApplication.getInstance())){
            TermsAndConditionsManager.getInstance().getLastVersionAccepted();
        }
    }
}

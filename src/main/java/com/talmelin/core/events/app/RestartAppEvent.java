package com.talmelin.core.events.app;

import android.app.Activity;

/** Asks the host app to restart from its first screen. */
public class RestartAppEvent {
    private final Activity activity;

    public RestartAppEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

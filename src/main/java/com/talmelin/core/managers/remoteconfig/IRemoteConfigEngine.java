package com.talmelin.core.managers.remoteconfig;

import android.content.Context;

/**
 * A service that holds the app's remote configuration (maintenance, communication, app update
 * parameters). It hands the parameters it got to the manager, which tells the caller.
 */
public interface IRemoteConfigEngine {

    interface IFetchResult {
        void onSucceeded(boolean needToRefresh);

        void onFailed();
    }

    /** Fetches the parameters; calls back with their JSON ({"maintenance": ..., ...}) or null on failure. */
    void fetch(Context context, IParametersResult result);

    interface IParametersResult {
        void onParameters(String json);
    }
}

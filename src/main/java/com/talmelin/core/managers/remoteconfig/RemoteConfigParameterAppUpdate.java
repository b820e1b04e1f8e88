package com.talmelin.core.managers.remoteconfig;

/** The remote app-update parameter: versions (version codes) and where to get the update. */
public class RemoteConfigParameterAppUpdate extends RemoteConfigParameter {

    /** Below this version the app must be updated. */
    public Integer minVersion;
    /** Below this version an update is offered. */
    public Integer lastVersion;
    private String appStoreUrl;

    public String getAppStoreUrl() {
        return appStoreUrl;
    }
}

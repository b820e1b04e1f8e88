package com.talmelin.core.managers.remoteconfig;

/** Settings the app gets from its remote configuration; maintenance is null when there is none. */
public class RemoteConfigManager {

    private static final RemoteConfigManager instance = new RemoteConfigManager();
    private Object maintenance;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public Object getMaintenance() {
        return maintenance;
    }
}

package com.talmelin.core.apis.core;

import java.util.HashMap;

/** The API services by version key ("v1", "v2"), and the one in use. */
public class APIManager {

    private static final HashMap<String, IAPIService> apis = new HashMap<>();
    private static String currentKey;

    public static void addAPI(String key, IAPIService api) {
        apis.put(key, api);
    }

    public static IAPIService getAPI(String key) {
        return apis.get(key);
    }

    public static void setCurrentAPI(String key) {
        currentKey = key;
    }

    public static IAPIService getCurrentAPI() {
        return currentKey != null ? apis.get(currentKey) : null;
    }
}

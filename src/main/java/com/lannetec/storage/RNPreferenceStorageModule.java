/*
 * Bridge that exposes the PreferenceStorage key-value store to JavaScript as typed get and put
 * pairs. Puts run without returning anything, while gets resolve a Promise with the stored value.
 */
package com.lannetec.storage;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.HashSet;

public class RNPreferenceStorageModule extends ReactContextBaseJavaModule {

    /**
     * Fetched once in the constructor using the application context, so it never holds on to an
     * activity.
     */
    private PreferenceStorage preferenceStorage;

    public RNPreferenceStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        preferenceStorage = PreferenceStorage.getInstance(getReactApplicationContext().getApplicationContext());
    }

    @ReactMethod
    public void putStringValue(String key, String value) {
        preferenceStorage.putString(key, value);
    }

    @ReactMethod
    public void getStringValue(String key, Promise promise) {
        promise.resolve(preferenceStorage.getString(key));
    }

    @ReactMethod
    public void putIntValue(String key, int value) {
        preferenceStorage.putInt(key, value);
    }

    @ReactMethod
    public void getIntValue(String key, Promise promise) {
        // The boxed result is unboxed before resolving, so a null from storage throws here instead
        // of resolving.
        promise.resolve(preferenceStorage.getInt(key).intValue());
    }

    @ReactMethod
    public void putFloatValue(String key, float value) {
        preferenceStorage.putFloat(key, value);
    }

    @ReactMethod
    public void getFloatValue(String key, Promise promise) {
        promise.resolve(preferenceStorage.getFloat(key).floatValue());
    }

    @ReactMethod
    public void putBooleanValue(String key, boolean value) {
        preferenceStorage.putBoolean(key, value);
    }

    @ReactMethod
    public void getBooleanValue(String key, Promise promise) {
        promise.resolve(preferenceStorage.getBoolean(key).booleanValue());
    }

    @ReactMethod
    public void putStringSetValue(String key, ReadableArray value) {
        // Duplicates collapse when copied into the set, so ["a","a","b"] is stored as {a, b}.
        preferenceStorage.putStringSet(key, new HashSet(value.toArrayList()));
    }

    @ReactMethod
    public void getStringSetValue(String key, Promise promise) {
        // The set is copied into a list for the bridge, so element order follows set iteration
        // order.
        promise.resolve(Arguments.fromList(new ArrayList<>(preferenceStorage.getStringSet(key))));
    }

    @Override
    public String getName() {
        return "PreferenceStorage";
    }
}

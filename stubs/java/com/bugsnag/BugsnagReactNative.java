// Stand-in for the Bugsnag React Native client (npm bugsnag-react-native, published only as npm
// sources): crash reporting is a remote service, so start() reports nothing, and getPackage() hands
// React Native a package with no native modules or views.
package com.bugsnag;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class BugsnagReactNative {
    public static void start(Context context) {
    }

    public static ReactPackage getPackage() {
        return new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        };
    }
}

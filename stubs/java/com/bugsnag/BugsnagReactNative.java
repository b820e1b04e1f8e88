// Stand-in for the Bugsnag React Native client (npm bugsnag-react-native, published only as npm
// sources): crash reporting is a remote service, so start() reports nothing, and getPackage() hands
// React Native a package with no native modules or views.
package com.bugsnag;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class BugsnagReactNative {
    public static void start(Context context) {
    }

    public static ReactPackage getPackage() {
        return new stubs.EmptyReactPackage();
    }
}

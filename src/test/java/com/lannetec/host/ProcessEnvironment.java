package com.lannetec.host;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import javax.inject.Named;

/**
 * Robolectric's Android environment, starting the manifest's content providers before the
 * Application's onCreate, as Android does when it starts the app's process (libraries such as
 * lifecycle-process start themselves through one).
 */
public class ProcessEnvironment extends AndroidTestEnvironment {
    public ProcessEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        setInstallContentProviders(true);
    }
}

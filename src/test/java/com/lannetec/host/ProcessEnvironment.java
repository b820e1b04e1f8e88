package com.lannetec.host;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

/**
 * Robolectric's Android environment, starting the manifest's content providers before the
 * Application's onCreate, as Android does when it starts the app's process (libraries such as
 * lifecycle-process start themselves through one). The Application is the one the manifest names,
 * where robolectric.properties gives other tests the plain android.app.Application.
 */
public class ProcessEnvironment extends AndroidTestEnvironment {
    public ProcessEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
            ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        setInstallContentProviders(true);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
        Config config = configuration.get(Config.class);
        if (!config.application().getName().equals("android.app.Application")) {
            super.setUpApplicationState(tmpDirName, configuration, appManifest);
            return;
        }
        Map<Class<?>, Object> map = new HashMap<>(configuration.map());
        map.put(Config.class, new Config.Builder(config).setApplication(Config.DEFAULT_APPLICATION).build());
        super.setUpApplicationState(tmpDirName, new Configuration() {
            @Override
            public <T> T get(Class<T> type) {
                return type.cast(map.get(type));
            }

            @Override
            public Collection<Class<?>> keySet() {
                return map.keySet();
            }

            @Override
            public Map<Class<?>, Object> map() {
                return map;
            }
        }, appManifest);
    }
}

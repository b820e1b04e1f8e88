package com.lannetec.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;

/** Runs a test in Robolectric's Android host with the app's process started as Android starts it. */
public class AppProcessRunner extends RobolectricTestRunner {
    public AppProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                new AndroidSandbox.TestEnvironmentSpec(ProcessEnvironment.class)).build());
    }
}

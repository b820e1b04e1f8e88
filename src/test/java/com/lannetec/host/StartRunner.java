package com.lannetec.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric: boots the Application the manifest names, builds its
 * React Native modules and calls one, as JavaScript would:
 * mvn -B -q test -pl app -am -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 *     -Dmodule=PreferenceStorage -Dmethod=getStringValue -Dargs='["key"]'
 * Without -Dmodule it does nothing. src/test/resources/robolectric.properties installs the shadows
 * that stand in for React Native's native code (ShadowSoLoader, ShadowArguments).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    @Test
    public void start() throws Exception {
        String module = System.getProperty("module");
        if (module == null || module.isEmpty()) {
            return;
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        new JsSide(RuntimeEnvironment.getApplication(), System.out)
                .call(module, System.getProperty("method"), System.getProperty("args"));
    }
}

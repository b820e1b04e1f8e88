package com.lannetec.host;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start under Robolectric: boots the Application the manifest names, builds its
 * React Native modules and calls one, as JavaScript would:
 * mvn -B -q test -pl app -am -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 *     -Dmodule=PreferenceStorage -Dmethod=getStringValue -Dargs='["key"]'
 * Without -Dmodule it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class StartRunner {
    /** Before Robolectric creates the Application, whose onCreate may set up React Native. */
    @BeforeClass
    public static void noNativeLibraries() {
        SoLoader.setInTestMode();
    }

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

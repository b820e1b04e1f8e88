/*
 * Sets the build tags to test-keys through ShadowBuild and calls SecurityDetection.isRooted
 * through JsSide; the promise must resolve, and resolve with true.
 */
package com.lannetec.security;

import static org.junit.Assert.assertEquals;

import com.lannetec.host.AppProcessRunner;
import com.lannetec.host.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(AppProcessRunner.class)
public class RNSecurityDetectionModuleTest {
    @Test
    public void isRootedResolvesTrueOnATestKeysBuild() throws Exception {
        ShadowBuild.setTags("test-keys");
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);

        Object[] result = js.call("SecurityDetection", "isRooted", "[]");

        // Element 0 is the settle kind, element 1 the value.
        assertEquals("resolve", result[0]);
        assertEquals(true, result[1]);
    }
}

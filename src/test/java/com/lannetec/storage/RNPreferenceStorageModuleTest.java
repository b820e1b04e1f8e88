/*
 * Writes a value of each type with one JsSide and reads them all back with a second one, so the
 * check covers what reached storage rather than state held inside a single module instance.
 */
package com.lannetec.storage;

import static org.junit.Assert.assertEquals;

import com.lannetec.host.AppProcessRunner;
import com.lannetec.host.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppProcessRunner.class)
public class RNPreferenceStorageModuleTest {
    @Test
    public void everyValueTypeSurvivesANewModuleInstance() throws Exception {
        JsSide writer = new JsSide(RuntimeEnvironment.getApplication(), System.out);
        writer.call("PreferenceStorage", "putStringValue", "[\"s\", \"text\"]");
        writer.call("PreferenceStorage", "putIntValue", "[\"i\", 42]");
        writer.call("PreferenceStorage", "putFloatValue", "[\"f\", 1.5]");
        writer.call("PreferenceStorage", "putBooleanValue", "[\"b\", true]");
        writer.call("PreferenceStorage", "putStringSetValue", "[\"set\", [\"x\"]]");

        JsSide reader = new JsSide(RuntimeEnvironment.getApplication(), System.out);

        assertEquals("text", reader.call("PreferenceStorage", "getStringValue", "[\"s\"]")[1]);
        // Ints come back as Integer 42 and floats as Float 1.5f; assertEquals compares boxed
        // values, so a Long or Double would fail.
        assertEquals(42, reader.call("PreferenceStorage", "getIntValue", "[\"i\"]")[1]);
        assertEquals(1.5f, reader.call("PreferenceStorage", "getFloatValue", "[\"f\"]")[1]);
        assertEquals(true, reader.call("PreferenceStorage", "getBooleanValue", "[\"b\"]")[1]);
        // The string set is compared as JSON text through JsSide.json, giving one element "x".
        assertEquals("[\"x\"]", JsSide.json(reader.call("PreferenceStorage", "getStringSetValue", "[\"set\"]")[1]));
    }
}

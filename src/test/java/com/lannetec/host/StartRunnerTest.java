package com.lannetec.host;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class StartRunnerTest {
    @Test
    public void callsTheNamedMethodWithJsonArgumentsAndPrintsTheResolvedValue() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            System.setProperty("module", "SecurityDetection");
            System.setProperty("method", "isRooted");
            System.setProperty("args", "[]");
            new StartRunner().start();
        } finally {
            System.setOut(console);
            System.clearProperty("module");
            System.clearProperty("method");
            System.clearProperty("args");
        }
        assertTrue(printed.toString(), printed.toString().matches("(?s).*application: .*\nresolve: (true|false)\n.*"));
    }
}

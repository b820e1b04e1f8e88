package com.lannetec.host;

import static org.junit.Assert.assertTrue;

import com.lannetec.storage.PreferenceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(AppProcessRunner.class)
public class StartRunnerTest {
    @Test
    public void callsTheNamedMethodWithItsJsonArgumentsAndPrintsWhatItResolves() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            PreferenceStorage.getInstance(RuntimeEnvironment.getApplication()).putString("greeting", "hello");
            System.setProperty("module", "PreferenceStorage");
            System.setProperty("method", "getStringValue");
            System.setProperty("args", "[\"greeting\"]");
            new StartRunner().start();
        } finally {
            System.setOut(console);
            System.clearProperty("module");
            System.clearProperty("method");
            System.clearProperty("args");
        }
        assertTrue(printed.toString(), printed.toString().matches("(?s).*application: .*\nresolve: \"hello\"\n.*"));
    }
}

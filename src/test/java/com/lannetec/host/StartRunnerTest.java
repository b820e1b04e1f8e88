/*
 * Runs StartRunner's start exactly as the command line would, with the module, method and args
 * properties set for four GutenbergBookReader calls, and captures everything it prints. The
 * properties are cleared and System.out restored in finally, so later tests in the same JVM see
 * neither. The regex then checks the printed order: the application class, a download-progress
 * event, the three resolves and the started reader activity.
 */
package com.lannetec.host;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(AppProcessRunner.class)
public class StartRunnerTest {
    /** The README's GutenbergBookReader example: sign in, download, check and open a book from the start. */
    @Test
    public void callsTheNamedMethodsWithTheirJsonArgumentsAndPrintsWhatTheySettleTo() throws Exception {
        // Keep the real console so finally can put it back even when start throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            System.setProperty("module", "GutenbergBookReader");
            System.setProperty("method", "setUserSSOKey,startBookDownload,isBookInstalledOnDevice,openBook");
            // One JSON array with an inner array per method, in the same order, because
            // StartRunner passes element i to method i when more than one method is named.
            System.setProperty("args", "[[\"demo-key\"],[\"9780000000001\"],[\"9780000000001\"],[\"9780000000001\"]]");
            new StartRunner().start();
        } finally {
            System.setOut(console);
            System.clearProperty("module");
            System.clearProperty("method");
            System.clearProperty("args");
        }
        // (?s) lets each .* span newlines; the message argument prints the whole capture when the
        // match fails.
        assertTrue(printed.toString(), printed.toString().matches("(?s)application: .*MainApplication\n.*onDownloadProgressed.*"
                + "resolve: \"9780000000001\"\nresolve: true\nresolve: true\n"
                + "activity: com.lannetec.gutenberg.GutenbergReaderActivity.*"));
    }
}

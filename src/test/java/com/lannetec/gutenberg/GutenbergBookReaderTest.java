/*
 * Drives the Gutenberg reader's React Native module through its promise-based methods against a
 * ReaderFixture, which supplies the application, an ISBN, a download server the test can hold and
 * release, and files under a temporary folder. Promises are one-slot arrays filled by a reflective
 * Promise proxy and polled with ReaderFixture.await, so each step waits for native work without a
 * real bridge. The first test takes one book through cancel, pause, resume, open, several failures
 * and removal. The second opens the reader activity from the bridge and checks which page views
 * reach the server as statements and local stats.
 */
package com.lannetec.gutenberg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.lannetec.host.JsSide;
import com.lannetec.reader.gutenberg.RNGutenbergReaderModule;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.StatsManager;
import com.talmelin.core.ui.reader.ReaderFixture;
import com.talmelin.lannetec.LannetecManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class GutenbergBookReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReaderFixture fixture;
    private JsSide js;
    private RNGutenbergReaderModule module;
    private java.io.File root;

    @Before
    public void setUp() throws Exception {
        // root is kept because the first test writes book descriptions and packages under it
        // (books/<id>.json, books/<id>.zip) and later deletes books/b8.zip.
        fixture = new ReaderFixture(root = tmp.newFolder(), "b8", "9780000000008");
        js = new JsSide(fixture.app, System.out);
        // The reader is initialised with the fixture's application before the module is created;
        // the lambda always returns true.
        GutenbergBookReader.INSTANCE.initReader(fixture.app, () -> true);
        module = new RNGutenbergReaderModule(js.context);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so the fixture is closed even when an
        // assertion throws.
        fixture.close();
    }

    /** A JavaScript promise: {"resolve"|"reject", value}, null until settled. */
    private static Object[][] promise() {
        // An array of arrays lets the lambda in settle write into a captured reference; the outer
        // array always has length one.
        return new Object[1][];
    }

    private static Promise settle(Object[][] into) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    // Records {method name, value}. resolve(v) stores args[0]; a reject with two
                    // or more arguments, such as reject(code, message), stores args[1], the
                    // message; a one-argument call stores that argument; a call with no arguments
                    // stores null.
                    into[0] = new Object[]{method.getName(), args != null && args.length > 0 ? args[args.length > 1 && method.getName().equals("reject") ? 1 : 0] : null};
                    // Promise methods return void, so returning null is enough for them.
                    return null;
                });
    }

    private static Object settled(Object[][] promise) {
        // Waits through ReaderFixture.await until the proxy has filled the slot.
        ReaderFixture.await(() -> promise[0] != null);
        // A resolved promise yields its value; a rejection yields text such as "reject: Can't get
        // book ...", so assertEquals can compare both kinds.
        return promise[0][0].equals("resolve") ? promise[0][1] : promise[0][0] + ": " + promise[0][1];
    }

    /** Runs the main looper for half a second: what a paused or cancelled download would still do. */
    private static void idleAWhile() throws InterruptedException {
        // The sleep lets background download work continue before the looper is idled, so any late
        // main-thread callback runs and would fill a promise the test expects to stay empty.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a download the stand-in server holds after 100 bytes; returns its promise once progress showed. */
    private Object[][] downloadInProgress() {
        // The hold is set before the download starts so the download cannot finish before the test
        // pauses or cancels it.
        fixture.server.hold(100);
        // Clearing first makes events.get(0) this download's first event rather than one left from
        // an earlier step.
        js.events.clear();
        Object[][] download = promise();
        module.startBookDownload(fixture.isbn, settle(download));
        // Waiting for the first event shows the download is running before the caller pauses or
        // cancels it.
        ReaderFixture.await(() -> !js.events.isEmpty());
        assertEquals("onDownloadProgressed", js.events.get(0)[0]);
        assertEquals(fixture.isbn, ((ReadableMap) js.events.get(0)[1]).getString("bookIsbn"));
        return download;
    }

    private Object installed() {
        Object[][] installed = promise();
        // The result is the resolved Boolean, or a "reject: ..." string if the check fails.
        module.isBookInstalledOnDevice(fixture.isbn, settle(installed));
        return settled(installed);
    }

    @Test
    public void bookIsDownloadedCancelledPausedResumedOpenedAndRemoved() throws Exception {
        module.setUserSSOKey(ReaderFixture.KEY);
        assertEquals(false, installed());

        Object[][] cancelledDownload = downloadInProgress();
        Object[][] cancelled = promise();
        module.cancelBookDownload(fixture.isbn, settle(cancelled));
        assertEquals(fixture.isbn, settled(cancelled));
        // The held bytes are released only after the cancel has resolved, showing that the rest of
        // the data does not revive the download.
        fixture.server.release();
        idleAWhile();
        // A cancelled download never settles its own promise, even after the looper has run.
        assertNull(cancelledDownload[0]);
        assertEquals(false, installed());

        Object[][] download = downloadInProgress();
        Object[][] paused = promise();
        module.pauseBookDownload(fixture.isbn, settle(paused));
        assertEquals(fixture.isbn, settled(paused));
        fixture.server.release();
        idleAWhile();
        // A paused download's promise also stays empty; the same promise is settled later, once
        // the resumed download ends.
        assertNull(download[0]);
        assertEquals(false, installed());
        Object[][] resumed = promise();
        module.resumeBookDownload(fixture.isbn, settle(resumed));
        assertEquals(fixture.isbn, settled(resumed));
        // The original startBookDownload promise, not the resume's, resolves with the ISBN when
        // the resumed download completes.
        assertEquals(fixture.isbn, settled(download));
        assertEquals(true, installed());

        Object[][] opened = promise();
        module.openBook(fixture.isbn, settle(opened));
        assertEquals(true, settled(opened));
        Intent reader = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(GutenbergReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((reader.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        module.closeBook();

        Object[][] unknown = promise();
        module.openBook("9780000000099", settle(unknown));
        // An ISBN the server does not know rejects openBook and startBookDownload with the same
        // message.
        assertEquals("reject: Can't get book with isbn = 9780000000099 from gutenberg api.", settled(unknown));
        unknown = promise();
        module.startBookDownload("9780000000099", settle(unknown));
        assertEquals("reject: Can't get book with isbn = 9780000000099 from gutenberg api.", settled(unknown));
        // a book the server describes but whose package link it refuses
        ReaderFixture.write(root, "books/b9.json", "{\"id\": \"b9\", \"isbn\": \"9780000000009\", \"title\": \"No package\"}");
        unknown = promise();
        module.startBookDownload("9780000000009", settle(unknown));
        assertEquals("reject: Can't download book with isbn = 9780000000009.", settled(unknown));
        // a package that is no book: it downloads but does not install
        ReaderFixture.write(root, "books/b10.json", "{\"id\": \"b10\", \"isbn\": \"9780000000010\", \"title\": \"Broken\"}");
        ReaderFixture.write(root, "books/b10.zip", "not a zip");
        unknown = promise();
        module.startBookDownload("9780000000010", settle(unknown));
        // The same message as for a refused package link, so the test does not tell a broken
        // package from a missing one.
        assertEquals("reject: Can't download book with isbn = 9780000000010.", settled(unknown));

        Object[][] removed = promise();
        module.removeBook(fixture.isbn, settle(removed));
        assertEquals(true, settled(removed));
        assertEquals(false, installed());

        download = promise();
        module.startBookDownload(fixture.isbn, settle(download));
        // No hold is set here, so this download completes at once and removeAllBooks has an
        // installed book to remove.
        assertEquals(fixture.isbn, settled(download));
        Object[][] allRemoved = promise();
        module.removeAllBooks(settle(allRemoved));
        assertEquals(true, settled(allRemoved));
        assertEquals(false, installed());

        // the package is gone from the server when a paused download resumes: the download fails, its promise rejects
        download = downloadInProgress();
        paused = promise();
        module.pauseBookDownload(fixture.isbn, settle(paused));
        settled(paused);
        fixture.server.release();
        // assertTrue checks that the file existed, so the rejection below comes from the missing
        // package and not from a wrong path.
        assertTrue(new java.io.File(root, "books/b8.zip").delete());
        // The resume's own promise is not checked; the failure is expected on the original
        // download promise.
        module.resumeBookDownload(fixture.isbn, settle(promise()));
        assertEquals("reject: Can't download book with isbn = " + fixture.isbn + ".", settled(download));
        assertEquals(false, installed());
    }

    @Test
    public void pagesReadInTheReaderOpenedFromTheBridgeAreSentAsStatementsWhenItCloses() throws Exception {
        fixture.startAndInstall();
        // as the host's first SSO key does
        LannetecManager.getInstance().enableAnalytics(fixture.app);
        // A minimum read time of zero lets p1 and p2 count as read even though each is shown for
        // only a few milliseconds.
        ConfigManager.getInstance().getConfigApp().screens.reader.minReadTime.setValue(0);
        Object[][] opened = promise();
        module.openBook(fixture.isbn, settle(opened));
        assertEquals(true, settled(opened));
        // The intent that openBook started is replayed into a Robolectric activity controller;
        // setup takes the activity through to resumed.
        ActivityController<GutenbergReaderActivity> reader = Robolectric.buildActivity(GutenbergReaderActivity.class,
                shadowOf(fixture.app).getNextStartedActivity()).setup();

        for (int turn = 0; turn < 2; turn++) {
            // The short sleep gives each page a display time above zero before it is turned.
            Thread.sleep(5);
            // Two turns move from p1 through p2 to p3, which is the page on screen when the reader
            // closes.
            assertTrue(reader.get().getReaderNavigation().goToNextPage());
        }
        // the last page is left before it counts as read
        ConfigManager.getInstance().getConfigApp().screens.reader.minReadTime.setValue(60000);
        // The statements are expected only after the reader is destroyed, so the server is polled
        // after this line.
        reader.pause().stop().destroy();

        ReaderFixture.await(() -> !fixture.server.statements().isEmpty());
        String batch = fixture.server.statements().get(0);
        // The batch must hold viewed statements for p1 and p2 and the book's ISBN, and must not
        // mention p3; batch is passed as the message so a failure shows it.
        assertTrue(batch, batch.contains("\"verb\":\"viewed\"") && batch.contains("\"id\":\"p1.html\"")
                && batch.contains("\"id\":\"p2.html\"") && !batch.contains("p3.html") && batch.contains(fixture.isbn));
        // The local stats under "7" and "p7" must list the same two pages, in reading order.
        assertEquals(java.util.Arrays.asList("p1.html", "p2.html"), StatsManager.getInstance().loadStats("7", "p7").pagesRead);
    }
}

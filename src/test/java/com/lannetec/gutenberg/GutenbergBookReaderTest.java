package com.lannetec.gutenberg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.lannetec.host.JsSide;
import com.lannetec.reader.gutenberg.RNGutenbergReaderModule;
import com.talmelin.core.ui.reader.ReaderFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class GutenbergBookReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReaderFixture fixture;
    private JsSide js;
    private RNGutenbergReaderModule module;

    @Before
    public void setUp() throws Exception {
        fixture = new ReaderFixture(tmp.newFolder());
        js = new JsSide(fixture.app, System.out);
        GutenbergBookReader.INSTANCE.initReader(fixture.app, () -> true);
        module = new RNGutenbergReaderModule(js.context);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** A JavaScript promise: {"resolve"|"reject", value}, null until settled. */
    private static Object[][] promise() {
        return new Object[1][];
    }

    private static Promise settle(Object[][] into) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    into[0] = new Object[]{method.getName(), args != null && args.length > 0 ? args[args.length > 1 && method.getName().equals("reject") ? 1 : 0] : null};
                    return null;
                });
    }

    private static Object settled(Object[][] promise) {
        ReaderFixture.await(() -> promise[0] != null);
        return promise[0][0].equals("resolve") ? promise[0][1] : promise[0][0] + ": " + promise[0][1];
    }

    @Test
    public void bookIsDownloadedWithProgressFoundInstalledAndRemoved() {
        module.setUserSSOKey(ReaderFixture.KEY);

        Object[][] installed = promise();
        module.isBookInstalledOnDevice(ReaderFixture.ISBN, settle(installed));
        assertEquals(false, settled(installed));

        Object[][] download = promise();
        module.startBookDownload(ReaderFixture.ISBN, settle(download));
        assertEquals(ReaderFixture.ISBN, settled(download));
        Object[] progress = js.events.get(js.events.size() - 1);
        assertEquals("onDownloadProgressed", progress[0]);
        assertEquals(ReaderFixture.ISBN, ((ReadableMap) progress[1]).getString("bookIsbn"));

        Object[][] paused = promise();
        module.pauseBookDownload(ReaderFixture.ISBN, settle(paused));
        assertNull(settled(paused));

        installed = promise();
        module.isBookInstalledOnDevice(ReaderFixture.ISBN, settle(installed));
        assertEquals(true, settled(installed));

        Object[][] removed = promise();
        module.removeBook(ReaderFixture.ISBN, settle(removed));
        assertEquals(true, settled(removed));
        installed = promise();
        module.isBookInstalledOnDevice(ReaderFixture.ISBN, settle(installed));
        assertEquals(false, settled(installed));

        Object[][] opened = promise();
        module.openBook(ReaderFixture.ISBN, settle(opened));
        assertEquals("reject: Book with isbn = " + ReaderFixture.ISBN + " isn't downloaded and installed yet.", settled(opened));
    }
}

package com.talmelin.core.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lannetec.gutenberg.GutenbergReaderActivity;
import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSizedWebView.class)
public class ReaderActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReaderFixture fixture;
    private ActivityController<GutenbergReaderActivity> controller;
    private ReaderActivity reader;

    @Before
    public void setUp() throws Exception {
        fixture = new ReaderFixture(tmp.newFolder());
        fixture.open();
        controller = Robolectric.buildActivity(GutenbergReaderActivity.class).setup();
        reader = controller.get();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private GtWebView page() {
        return reader.getReaderNavigation().getCurrentWebView();
    }

    /** The page finished loading in its WebView. */
    private void loaded() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(page()).getWebViewClient().onPageFinished(page(), shownFile());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String shownFile() {
        return shadowOf(page()).getLastLoadDataWithBaseURL().baseUrl;
    }

    @Test
    public void pagesShowAndTheSeekBarAndNextPageMoveThroughTheBook() {
        assertTrue(shownFile().endsWith("/b7/p1.html"));
        assertTrue(shadowOf(page()).getLastLoadDataWithBaseURL().data.contains("core/js/reader/rangy.js"));
        loaded();
        SeekBar seekBar = reader.findViewById(R.id.seekBar);
        assertEquals(2, seekBar.getMax());
        assertEquals(0, seekBar.getProgress());
        assertEquals("1/1", ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString());

        assertTrue(reader.getReaderNavigation().goToNextPage());
        loaded();
        assertTrue(shownFile().endsWith("/b7/p2.html"));
        assertEquals(1, seekBar.getProgress());

        seekBar.setProgress(2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(shownFile().endsWith("/b7/p3.html"));
        assertEquals("p3.html", ReaderEngine.getInstance().getCurrentPageId());
    }
}

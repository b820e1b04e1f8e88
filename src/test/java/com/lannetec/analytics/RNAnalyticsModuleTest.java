/*
 * Checks that a reader analytics event sent through the shared analytics manager reaches the
 * JavaScript side as exactly one NativeAnalytics device event. The test builds a JsSide under
 * AppProcessRunner and compares the recorded payload with the expected category, action and data.
 */
package com.lannetec.analytics;

import static org.junit.Assert.assertEquals;

import com.gallelio.analytics.FolioAnalyticsEvent;
import com.gallelio.analytics.FolioAnalyticsManager;
import com.gallelio.analytics.ReaderEvents;
import com.google.gson.JsonParser;
import com.lannetec.host.AppProcessRunner;
import com.lannetec.host.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(AppProcessRunner.class)
public class RNAnalyticsModuleTest {
    @Test
    public void readerEventReachesJavaScript() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);

        FolioAnalyticsManager.INSTANCE.sendReaderEvent(new FolioAnalyticsEvent(ReaderEvents.CREATE_BOOKMARK,
                Collections.singletonMap(ReaderEvents.DATA_KEY_ISBN, "9780000000001"), ReaderEvents.READER_CATEGORY));

        assertEquals(1, js.events.size());
        assertEquals("NativeAnalytics", js.events.get(0)[0]);
        // Both sides are parsed with Gson's JsonParser, so the comparison ignores key order and
        // whitespace in the serialized map.
        assertEquals(JsonParser.parseString("{\"analyticsCategory\":\"Reader\",\"analyticsAction\":\"CreateBookmark\",\"data\":{\"ISBN\":\"9780000000001\"}}"),
                JsonParser.parseString(JsSide.json(js.events.get(0)[1])));
    }
}

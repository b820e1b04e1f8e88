package com.lannetec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.gallelio.activity.FolioActivity;
import com.gallelio.util.FolioSharedPreferenceUtil;
import com.google.gson.JsonParser;
import com.lannetec.host.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNReaderModuleTest {
    @Test
    public void launchReaderOpensFolioActivityOnTheEpubPath() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);

        js.call("GalleLioUtilities", "launchReader", "[\"9780000000001\", \"/books/9780000000001.epub\", \"ch2\"]");
        Intent withChapter = js.startedActivity;
        js.call("GalleLioUtilities", "launchReader", "[\"9780000000001\", \"/books/9780000000001.epub\", null]");
        Intent withoutChapter = js.startedActivity;

        assertEquals(FolioActivity.class.getName(), withChapter.getComponent().getClassName());
        assertEquals(FolioActivity.EpubSourceType.SD_CARD, withChapter.getSerializableExtra("epub_source_type"));
        assertEquals("9780000000001", withChapter.getStringExtra("Isbn"));
        assertEquals("/books/9780000000001.epub", withChapter.getStringExtra("com.gallelio.epub_asset_path"));
        assertEquals("ch2", withChapter.getStringExtra("INTENT_ACTIVITY_TOC_ID"));
        assertEquals("learning_path", withChapter.getStringExtra("LAUNCHED_FROM"));
        assertFalse(withoutChapter.hasExtra("INTENT_ACTIVITY_TOC_ID"));
    }

    @Test
    public void persistBookmarksAddsLiveOnesAndRemovesDeletedOnes() throws Exception {
        FolioSharedPreferenceUtil.INSTANCE.init(RuntimeEnvironment.getApplication()); // as MainApplication.onCreate
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);
        assertEquals("resolve", js.call("GalleLioUtilities", "deleteAllObjects", "[]")[0]);

        js.call("GalleLioUtilities", "persistBookmarks", "[\"[{\\\"id\\\":\\\"a\\\",\\\"bookId\\\":\\\"978\\\",\\\"page\\\":3},"
                + "{\\\"id\\\":\\\"b\\\",\\\"bookId\\\":\\\"978\\\",\\\"isDeleted\\\":true}]\"]");
        String afterAdd = (String) js.call("GalleLioUtilities", "getBookmarks", "[\"978\"]")[1];
        js.call("GalleLioUtilities", "persistBookmarks", "[\"[{\\\"id\\\":\\\"a\\\",\\\"bookId\\\":\\\"978\\\",\\\"isDeleted\\\":true}]\"]");
        String afterDelete = (String) js.call("GalleLioUtilities", "getBookmarks", "[\"978\"]")[1];

        assertEquals(1, JsonParser.parseString(afterAdd).getAsJsonArray().size());
        assertEquals("a", JsonParser.parseString(afterAdd).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("[]", afterDelete);
    }
}

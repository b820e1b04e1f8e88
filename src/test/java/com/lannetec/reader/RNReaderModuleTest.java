/*
 * Calls GalleLioUtilities methods through JsSide as JavaScript would, and checks either the intent
 * they start or what they store. Each storage test first inits FolioSharedPreferenceUtil with the
 * application, and most empty the store with deleteAllObjects, so objects left by an earlier test
 * do not change the counts. call returns an array whose element 0 is how the promise settled, such
 * as "resolve", and element 1 the settled value; JSON answers are parsed with Gson to compare
 * single fields.
 */
package com.lannetec.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gallelio.activity.FolioActivity;
import com.gallelio.util.FolioSharedPreferenceUtil;
import com.google.gson.JsonParser;
import com.lannetec.host.AppProcessRunner;
import com.lannetec.host.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppProcessRunner.class)
public class RNReaderModuleTest {
    @Test
    public void launchReaderOpensFolioActivityOnTheEpubPath() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);

        // Two launches on the same JsSide: startedActivity is read after each call because the
        // second call replaces it.
        js.call("GalleLioUtilities", "launchReader", "[\"9780000000001\", \"/books/9780000000001.epub\", \"ch2\"]");
        Intent withChapter = js.startedActivity;
        js.call("GalleLioUtilities", "launchReader", "[\"9780000000001\", \"/books/9780000000001.epub\", null]");
        Intent withoutChapter = js.startedActivity;

        assertEquals(FolioActivity.class.getName(), withChapter.getComponent().getClassName());
        // The reader is told to load the book from a file path, with the ISBN, path, chapter and
        // origin as extras.
        assertEquals(FolioActivity.EpubSourceType.SD_CARD, withChapter.getSerializableExtra("epub_source_type"));
        assertEquals("9780000000001", withChapter.getStringExtra("Isbn"));
        assertEquals("/books/9780000000001.epub", withChapter.getStringExtra("com.gallelio.epub_asset_path"));
        assertEquals("ch2", withChapter.getStringExtra("INTENT_ACTIVITY_TOC_ID"));
        assertEquals("learning_path", withChapter.getStringExtra("LAUNCHED_FROM"));
        // A null chapter leaves the table-of-contents extra out entirely rather than storing a
        // null under it.
        assertFalse(withoutChapter.hasExtra("INTENT_ACTIVITY_TOC_ID"));
    }

    @Test
    public void persistBookmarksAddsLiveOnesAndRemovesDeletedOnes() throws Exception {
        FolioSharedPreferenceUtil.INSTANCE.init(RuntimeEnvironment.getApplication()); // as MainApplication.onCreate
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);
        // deleteAllObjects must resolve; element 0 is the settle kind.
        assertEquals("resolve", js.call("GalleLioUtilities", "deleteAllObjects", "[]")[0]);

        // The argument is a JS array holding one string that is itself a JSON array, hence the
        // double escaping: bookmark a is live and b is flagged deleted.
        js.call("GalleLioUtilities", "persistBookmarks", "[\"[{\\\"id\\\":\\\"a\\\",\\\"bookId\\\":\\\"978\\\",\\\"page\\\":3},"
                + "{\\\"id\\\":\\\"b\\\",\\\"bookId\\\":\\\"978\\\",\\\"isDeleted\\\":true}]\"]");
        String afterAdd = (String) js.call("GalleLioUtilities", "getBookmarks", "[\"978\"]")[1];
        // Sending a again with isDeleted true removes the stored copy, so book 978 is left with no
        // bookmarks.
        js.call("GalleLioUtilities", "persistBookmarks", "[\"[{\\\"id\\\":\\\"a\\\",\\\"bookId\\\":\\\"978\\\",\\\"isDeleted\\\":true}]\"]");
        String afterDelete = (String) js.call("GalleLioUtilities", "getBookmarks", "[\"978\"]")[1];

        // One bookmark after the first call: b, already deleted, is never added, and only a comes
        // back.
        assertEquals(1, JsonParser.parseString(afterAdd).getAsJsonArray().size());
        assertEquals("a", JsonParser.parseString(afterAdd).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("[]", afterDelete);
    }

    @Test
    public void persistedHighlightsComeBackAsJson() throws Exception {
        FolioSharedPreferenceUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);
        js.call("GalleLioUtilities", "deleteAllObjects", "[]");

        // One highlight for book 978 whose content field is "word"; it must come back unchanged
        // inside the JSON array getHighlights resolves with.
        js.call("GalleLioUtilities", "persistHighlights", "[\"[{\\\"id\\\":\\\"h1\\\",\\\"bookId\\\":\\\"978\\\","
                + "\\\"content\\\":\\\"word\\\",\\\"page\\\":2}]\"]");
        String highlights = (String) js.call("GalleLioUtilities", "getHighlights", "[\"978\"]")[1];

        assertEquals("word", JsonParser.parseString(highlights).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void onBookRemovedForgetsThatBooksLastPathAndState() throws Exception {
        FolioSharedPreferenceUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The last path points at this book so onBookRemoved has something to forget.
        FolioSharedPreferenceUtil.INSTANCE.putSharedPreferencesString("Last_Epub_path", "/books/9780000000001");
        // The default shared-preferences file, named package name plus "_preferences"; book states
        // are keyed by title plus "book_state".
        SharedPreferences states = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", Context.MODE_PRIVATE);
        states.edit().putString("Biobook_state", "{}").putString("Otherbook_state", "{}").commit();
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);

        // Called with title Bio and its ISBN: Biobook_state goes while Otherbook_state stays, so
        // states are removed by title alone.
        js.call("GalleLioUtilities", "onBookRemoved", "[\"Bio\", \"9780000000001\"]");

        assertEquals(null, FolioSharedPreferenceUtil.INSTANCE.getSharedPreferencesString("Last_Epub_path", null));
        assertFalse(states.contains("Biobook_state"));
        assertTrue(states.contains("Otherbook_state"));
    }

    @Test
    public void saveBookNameToIsbnDataMovesATitlesBookmarksToItsIsbn() throws Exception {
        FolioSharedPreferenceUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);
        js.call("GalleLioUtilities", "deleteAllObjects", "[]");
        // A bookmark stored under the title Bio rather than an ISBN.
        js.call("GalleLioUtilities", "persistBookmarks", "[\"[{\\\"id\\\":\\\"a\\\",\\\"bookId\\\":\\\"Bio\\\"}]\"]");

        // The map sends each title to a list of ISBNs; afterwards the bookmark saved under "Bio"
        // is found under the ISBN.
        js.call("GalleLioUtilities", "saveBookNameToIsbnData", "[{\"Bio\": [\"9780000000001\"]}]");

        assertEquals("a", JsonParser.parseString((String) js.call("GalleLioUtilities", "getBookmarks", "[\"9780000000001\"]")[1])
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
    }
}

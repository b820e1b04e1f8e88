/*
 * Robolectric tests drive the reader activity over a three-page book that a ReaderFixture writes,
 * serves and opens before each activity is built. No browser runs, so each test plays the page's
 * part by hand: loaded() fires onPageFinished, scriptAnswers() answers the last evaluateJavascript
 * callback, and WebAppInterface calls stand in for the page's bridge messages. Results are checked
 * through the WebView shadow's last loaded base URL and last evaluated script, the activity's
 * views, and the manager singletons keyed by user "7" and project "p7". The two class-level
 * shadows let the WebView take a size and report an installed US English voice.
 */
package com.talmelin.core.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetec.gutenberg.GutenbergReaderActivity;
import com.talmelin.core.R;
import com.talmelin.core.dictionary.wiktionary.WiktionaryBottomSheet;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.url_natives.WebAppInterface;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.Indexation.IndexationManager;
import com.talmelin.core.managers.userinputs.BookmarkManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.ui.accessibility.AccessibilityDialogFragment;
import com.talmelin.core.utils.TaskScheduler;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * ShadowSizedWebView makes the WebView take its parent's measure spec so pages lay out;
 * ShadowInstalledVoices makes getAvailableLanguages return US English.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSizedWebView.class, ShadowInstalledVoices.class})
public class ReaderActivityTest {

    // A fresh folder per test holds the users, book, zip and dictionary files that the fixture's
    // server serves.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReaderFixture fixture;
    private ActivityController<GutenbergReaderActivity> controller;
    private ReaderActivity reader;

    @Before
    public void setUp() throws Exception {
        // The book is installed and opened in ReaderEngine before the activity is built, and
        // setup() then takes the activity through create, start and resume.
        fixture = new ReaderFixture(tmp.newFolder());
        fixture.open();
        controller = Robolectric.buildActivity(GutenbergReaderActivity.class).setup();
        reader = controller.get();
    }

    @After
    public void tearDown() {
        // backLeavesTheReaderAndClosesTheBook destroys the activity itself, so it is destroyed
        // here only if still alive; the fixture then closes the book and stops the server.
        if (!reader.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        fixture.close();
    }

    // Fetched on each call rather than kept in a field, so it always follows the WebView the
    // navigation currently shows.
    private GtWebView page() {
        return reader.getReaderNavigation().getCurrentWebView();
    }

    /** The page finished loading in its WebView. */
    private void loaded() {
        // The first idle runs the posted page load; onPageFinished is then fired with the base URL
        // of that load, and the second idle runs whatever the finish handler posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(page()).getWebViewClient().onPageFinished(page(), shownFile());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String shownFile() {
        // The base URL of the last loadDataWithBaseURL call; tests match its suffix, such as
        // "/b7/p2.html", to tell which page file is shown.
        return shadowOf(page()).getLastLoadDataWithBaseURL().baseUrl;
    }

    @Test
    public void pagesShowAndTheSeekBarAndNextPageMoveThroughTheBook() {
        assertTrue(shownFile().endsWith("/b7/p1.html"));
        // The loaded HTML must reference rangy.js, because the highlight and note tests depend on
        // the GtRangy scripts it brings.
        assertTrue(shadowOf(page()).getLastLoadDataWithBaseURL().data.contains("core/js/reader/rangy.js"));
        loaded();
        SeekBar seekBar = reader.findViewById(R.id.seekBar);
        // Three pages give progress values 0 to 2, one per page, with p1 at 0.
        assertEquals(2, seekBar.getMax());
        assertEquals(0, seekBar.getProgress());
        assertEquals("1/1", ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString());

        // goToNextPage returns true when there is a following page; the new page must be loaded
        // again before the seek bar is checked.
        assertTrue(reader.getReaderNavigation().goToNextPage());
        loaded();
        assertTrue(shownFile().endsWith("/b7/p2.html"));
        assertEquals(1, seekBar.getProgress());

        seekBar.setProgress(2);
        // The page change is triggered by calling the listener's onStopTrackingTouch, as when the
        // thumb is released; progress 2 maps to p3.html.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(shownFile().endsWith("/b7/p3.html"));
        assertEquals("p3.html", ReaderEngine.getInstance().getCurrentPageId());
    }

    @Test
    public void aBookPageMayNotReadOtherLocalFiles() {
        // Pages loaded from file URLs must not be allowed to read other files, whether through
        // file URLs or through universal access.
        assertFalse(page().getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(page().getSettings().getAllowUniversalAccessFromFileURLs());
    }

    /** Answers the page script's last call, as the WebView does. */
    private void scriptAnswers(String json) {
        // The JSON is passed to the callback exactly as evaluateJavascript would deliver it, and
        // the idle then runs the work the answer posts.
        shadowOf(page()).getLastEvaluatedJavascriptCallback().onReceiveValue(json);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tableOfContentsEntryOpensItsPage() {
        loaded();
        RecyclerView toc = reader.findViewById(R.id.sidebar_recycler_view);
        // A measure and layout pass are needed so the RecyclerView creates view holders; without
        // them findViewHolderForAdapterPosition returns null.
        toc.measure(0, 0);
        toc.layout(0, 0, 320, 400);
        assertEquals(3, toc.getAdapter().getItemCount());
        // Position 2 is the third contents entry, "Estuaries", whose href is p3.html.
        toc.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(shownFile().endsWith("/b7/p3.html"));
    }

    private void select(String text) {
        // Reports a selection of the given text through the page's bridge, with the same fixed
        // arguments every time.
        new WebAppInterface(page()).selectionChanged(text, false, 10, 10, 40, 12, 0, 0);
        idle();
    }

    @Test
    public void highlightAndNoteFromTheFloatingToolbarAreStoredDrawnAgainAndDeleted() {
        // The floating toolbar is switched on in the config singleton before the page loads.
        ConfigManager.getInstance().getInternalConfig().enableFloatingMenu = true;
        loaded();
        select("river");
        View toolbar = reader.findViewById(R.id.selection_floating_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        toolbar.findViewById(R.id.color_2).performClick();
        assertTrue(shadowOf(page()).getLastEvaluatedJavascript().startsWith("javascript:GtRangy.highlight('"));
        scriptAnswers("\"{\\\"text\\\":\\\"river\\\",\\\"start\\\":15,\\\"end\\\":20}\"");
        // "7" is the user id in users.json and "p7" is the project id of book b7.
        List<Highlight> stored = HighlightManager.getInstance().loadByUserAndBook("7", "p7");
        assertEquals(1, stored.size());
        assertEquals("river", stored.get(0).getSelectedText());

        select("spring");
        toolbar.findViewById(R.id.action_note).performClick();
        idle();
        // The note action first draws a TEMP_HIGHLIGHT, and its answer is what opens the note
        // editor.
        assertTrue(shadowOf(page()).getLastEvaluatedJavascript().startsWith("javascript:GtRangy.highlight('TEMP_HIGHLIGHT'"));
        scriptAnswers("{\"text\":\"spring\",\"start\":25,\"end\":31}");
        View editor = reader.findViewById(R.id.note_view);
        assertEquals(View.VISIBLE, editor.getVisibility());
        ((EditText) editor.findViewById(R.id.note_text)).setText("Where rivers begin");
        editor.findViewById(R.id.save).performClick();
        idle();
        assertEquals(View.GONE, editor.getVisibility());
        List<Note> notes = NoteManager.getInstance().loadByUserAndBook("7", "p7");
        assertEquals(1, notes.size());
        assertEquals("Where rivers begin", notes.get(0).getText());
        assertEquals("spring", notes.get(0).getSelectedText());

        // After the reload, rangyInitialized reports that the scripts are ready, and every stored
        // item must be redrawn in one highlightMultiple call carrying both ids.
        reader.getReaderNavigation().reloadPage(true);
        loaded();
        new WebAppInterface(page()).rangyInitialized();
        idle();
        String drawn = shadowOf(page()).getLastEvaluatedJavascript();
        assertTrue(drawn, drawn.contains("GtRangy.highlightMultiple") && drawn.contains(stored.get(0).getId())
                && drawn.contains(notes.get(0).getId()));

        // A tap at (20, 15) comes first, followed by highlightSelected, which is how the page
        // reports a tap on a drawn highlight.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page().onTouchEvent(MotionEvent.obtain(0, 0, action, 20, 15, 0));
        }
        new WebAppInterface(page()).highlightSelected(stored.get(0).getId(), false);
        idle();
        // The script's follow-up call is answered with a rectangle before the toolbar's delete is
        // used.
        scriptAnswers("{\"x\":10,\"y\":10,\"width\":40,\"height\":12,\"xOffset\":0,\"yOffset\":0}");
        toolbar.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the highlight unlights it and removes only that highlight; the note stays
        // stored.
        assertEquals("javascript:GtRangy.unlight('" + stored.get(0).getId() + "')", shadowOf(page()).getLastEvaluatedJavascript());
        assertTrue(HighlightManager.getInstance().loadByUserAndBook("7", "p7").isEmpty());
        assertEquals(1, NoteManager.getInstance().loadByUserAndBook("7", "p7").size());

        // the note tapped and deleted: the server is sent the deletion, and the note stays deleted
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page().onTouchEvent(MotionEvent.obtain(0, 0, action, 20, 15, 0));
        }
        new WebAppInterface(page()).highlightSelected(notes.get(0).getId(), true);
        idle();
        editor.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls because the sync to the server runs in the background; it passes once a sent body
        // carries both "deleted":true and the note's id.
        ReaderFixture.await(() -> fixture.server.userInputs().stream().anyMatch(sent -> sent.contains("\"deleted\":true") && sent.contains(notes.get(0).getId())));
        assertTrue(NoteManager.getInstance().loadByUserAndBook("7", "p7").isEmpty());
    }

    @Test
    public void optionsMenuBookmarksTheShownPage() {
        loaded();
        // The bookmark item toggles: the first click adds a bookmark for p1.html and the second
        // removes it.
        assertTrue(shadowOf(reader).clickMenuItem(R.id.action_bookmark));
        assertTrue(BookmarkManager.getInstance().hasBookmark("p1.html"));
        assertEquals("p1.html", BookmarkManager.getInstance().loadByUserAndBook("7", "p7").get(0).getPageId());
        assertTrue(shadowOf(reader).clickMenuItem(R.id.action_bookmark));
        assertFalse(BookmarkManager.getInstance().hasBookmark("p1.html"));
    }

    @Test
    public void searchListsMatchingPagesAndOpensOneWithTheWordsMarked() {
        loaded();
        // Waits until the background index finds "delta" in exactly one page, so the search below
        // runs against a finished index.
        ReaderFixture.await(() -> IndexationManager.getInstance().searchMatches(ReaderEngine.getInstance().getBook(), "delta").size() == 1);
        MenuItem item = shadowOf(reader).getOptionsMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("delta", true);
        idle();
        ListView results = reader.findViewById(R.id.search_results);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("1 result", ((TextView) reader.findViewById(R.id.result_number_indicator)).getText().toString());

        // getView builds a result row, and clicking it opens p2.html and marks the query on that
        // page.
        results.getAdapter().getView(0, null, results).performClick();
        assertTrue(shownFile().endsWith("/b7/p2.html"));
        assertEquals("delta", page().getSearchStringToHighlight());
    }

    @Test
    public void accessibilityFontSizeIsSavedAndAppliedToThePage() {
        loaded();
        shadowOf(reader).clickMenuItem(R.id.action_accessibility);
        idle();
        AccessibilityDialogFragment dialog = (AccessibilityDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("access_dialog");
        dialog.getDialog().findViewById(R.id.accessibility_fontsize_big_view).performClick();
        idle();
        // The big size is saved in the accessibility settings for project p7, and the same value
        // is sent to the page's Tools.setFontSize.
        assertEquals(770, AccessibilityManager.getInstance().getFontSize(AccessibilityManager.getInstance().getBookAccessibility("p7")));
        assertEquals("Tools.setFontSize(770)", shadowOf(page()).getLastEvaluatedJavascript());
    }

    @Test
    public void backLeavesTheReaderAndClosesTheBook() {
        loaded();
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // The activity is destroyed here, so tearDown skips it, and the engine then holds no book.
        controller.pause().stop().destroy();
        assertNull(ReaderEngine.getInstance().getBook());
    }

    @Test
    public void pageIsReadAloudFromTheMenu() {
        // Loads the page, passes the voice-data check and reports the speech engine ready.
        ShadowTextToSpeech tts = speechReady();

        shadowOf(reader).clickMenuItem(R.id.action_speak);
        assertTrue(shadowOf(page()).getLastEvaluatedJavascript().contains("GtTtsEngine.analyzePage("));
        // The analysis answer is a list of segments; the one text segment is passed to the speech
        // engine unchanged.
        scriptAnswers("[{\"type\":\"text\",\"text\":\"Every river starts at a spring.\",\"lang\":\"en\"}]");
        assertEquals("Every river starts at a spring.", tts.getLastSpokenText());
    }

    @Test
    public void selectedWordIsLookedUpInTheDictionary() {
        loaded();
        new WebAppInterface(page()).selectionChanged("river", false, 10, 10, 40, 12, 0, 0);
        // the WebView starts its selection's action mode, as on a long press
        android.view.ActionMode selection = page().startActionMode(null);
        MenuItem definition = selection.getMenu().findItem(R.id.action_definition);
        assertTrue(definition.isVisible());
        assertEquals("Definition", definition.getTitle().toString());
        selection.getMenu().performIdentifierAction(R.id.action_definition, 0);
        // The word comes padded with spaces, yet the sheet still loads the dictionary's river.html
        // entry.
        scriptAnswers("{\"text\":\" river \"}");
        WiktionaryBottomSheet sheet = (WiktionaryBottomSheet) reader.getSupportFragmentManager().findFragmentByTag("WiktionaryBottomSheet");
        WebView page = sheet.requireView().findViewById(R.id.webview);
        // The sheet fetches the definition from the fixture server in the background, so the test
        // waits for its WebView to load.
        ReaderFixture.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("A stream of water."));
    }

    @Test
    public void aSecondLookupWhileTheDefinitionIsOpenReusesTheSheet() {
        loaded();
        // Two lookups in a row; afterwards the sheet under its tag must still be added and must
        // hold the query "river".
        for (int i = 0; i < 2; i++) {
            new WebAppInterface(page()).selectionChanged("river", false, 10, 10, 40, 12, 0, 0);
            page().startActionMode(null).getMenu().performIdentifierAction(R.id.action_definition, 0);
            scriptAnswers("{\"text\":\"river\"}");
        }
        WiktionaryBottomSheet sheet = (WiktionaryBottomSheet) reader.getSupportFragmentManager().findFragmentByTag("WiktionaryBottomSheet");
        assertTrue(sheet.isAdded());
        assertEquals("river", sheet.getQuery());
    }

    @Test
    public void dictionaryLookupsFromTheFloatingToolbarReuseTheSheetAndSkipAnEmptySelection() {
        ConfigManager.getInstance().getInternalConfig().enableFloatingMenu = true;
        loaded();
        View toolbar = reader.findViewById(R.id.selection_floating_toolbar);
        select("river");
        toolbar.findViewById(R.id.action_definition).performClick();
        // A "null" answer means nothing was selected, so no dictionary sheet is added.
        scriptAnswers("null");
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("WiktionaryBottomSheet"));

        for (int lookup = 0; lookup < 2; lookup++) {
            select("river");
            toolbar.findViewById(R.id.action_definition).performClick();
            scriptAnswers("{\"text\":\" river \"}");
        }
        // Exactly one sheet may exist after two lookups.
        assertEquals(1, reader.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WiktionaryBottomSheet).count());
    }

    @Test
    public void firstTableOfContentsEntryOpensItsPage() {
        loaded();
        RecyclerView toc = reader.findViewById(R.id.sidebar_recycler_view);
        toc.measure(0, 0);
        toc.layout(0, 0, 320, 400);
        // Opens p3.html first, then lays the list out again after that load, so entry 0 is clicked
        // on a list that is bound once more.
        toc.findViewHolderForAdapterPosition(2).itemView.performClick();
        loaded();
        toc.measure(0, 0);
        toc.layout(0, 0, 320, 400);
        toc.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(shownFile().endsWith("/b7/p1.html"));
    }

    @Test
    public void searchSnippetsAreHighlightedWhereTheQueryStands() {
        com.talmelin.core.ui.search.SearchContentView cell = new com.talmelin.core.ui.search.SearchContentView(reader);
        // Each row gives the query, two snippets, and the expected start of the first highlighted
        // span; the second row has a parenthesis in its query.
        String[][] cases = {{"été", "Été 1", "Un été", "10"}, {"f(x", "f(x) = 2", "g(x) = f(x)", "0"}};
        for (String[] c : cases) {
            com.talmelin.core.ui.search.SearchContentResult result = new com.talmelin.core.ui.search.SearchContentResult("b7", "p1.html",
                    new java.util.ArrayList<>(java.util.Arrays.asList(c[1], c[2])));
            result.setSearchString(c[0]);
            cell.getTextView().setText(result.getResult());
            cell.highlightPhrase(result, 0xFFFFFF00);
            android.text.Spanned shown = (android.text.Spanned) cell.getTextView().getText();
            Object[] spans = shown.getSpans(0, shown.length(), android.text.style.BackgroundColorSpan.class);
            int start = shown.getSpanStart(spans[0]);
            assertEquals(Integer.parseInt(c[3]), start);
            // The highlighted text must equal the query when case is ignored.
            assertTrue(shown.subSequence(start, shown.getSpanEnd(spans[0])).toString().equalsIgnoreCase(c[0]));
        }
    }

    @Test
    public void pageAnalysisArrivingAfterThePageTurnedIsNotRead() {
        ShadowTextToSpeech tts = speechReady();

        shadowOf(reader).clickMenuItem(R.id.action_speak);
        // The analysis callback is kept, the page is turned, and only then is the answer
        // delivered, so it arrives for a page that is no longer shown.
        android.webkit.ValueCallback<String> analysis = shadowOf(page()).getLastEvaluatedJavascriptCallback();
        assertTrue(reader.getReaderNavigation().goToNextPage());
        loaded();
        analysis.onReceiveValue("[{\"type\":\"text\",\"text\":\"Every river starts at a spring.\",\"lang\":\"en\"}]");
        idle();
        // Nothing may be spoken for a page that has been left.
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void evaluationTimerStoppedByItsOwnTickRunsNoMore() {
        TaskScheduler scheduler = new TaskScheduler();
        int[] ticks = {0};
        Runnable[] tick = new Runnable[1];
        tick[0] = () -> {
            ticks[0]++;
            // The tick stops its own task from inside the run.
            scheduler.stop(tick[0]);
        };
        scheduler.scheduleAtFixedRate(tick[0], 1000);

        // Five seconds of main-looper time would give five ticks at a 1000 ms rate, but only the
        // first may run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(1, ticks[0]);
    }

    /** Loads the book and answers the speech engine's voice check and start-up, as a device with an English voice. */
    private ShadowTextToSpeech speechReady() {
        // Marks US English as available to the speech engine's language checks.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.US);
        loaded();
        // Answers the voice-data check that the activity started for a result with
        // CHECK_VOICE_DATA_PASS.
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The speech engine reports a successful start-up, and the idle then runs the work it
        // posts.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }
}

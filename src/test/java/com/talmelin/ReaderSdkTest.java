/*
 * Runs the reader SDK's jobs end to end under Robolectric: sign-in, configuration, downloads,
 * installation, indexing, user inputs, text-to-speech, workflow screens and dictionary lookups.
 * setUp builds an SdkFixture in a temporary folder and registers the test on the EventsManager
 * bus, so onAnyEvent collects every event the SDK posts; tests read them back by type with
 * events(Class). Most tests call sdk.startSdk() and then bookInfos, which signs in with the
 * fixture's SSO key and blocks until the Answer callback is filled. Background work is waited on
 * by polling a condition with SdkFixture.await, and work posted to the main looper is run with
 * idle(). Reader tests use a GtWebView that records scripts instead of running them, and the test
 * replays the page's answers by hand.
 */
package com.talmelin;

import static com.talmelin.SdkFixture.BOOK_ID;
import static com.talmelin.SdkFixture.ISBN;
import static com.talmelin.SdkFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.R;
import com.talmelin.core.SDKManager;
import com.talmelin.core.analytics.AnalyticsEngineManager;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.database.preferences.UserPreferences;
import com.talmelin.core.database.realm.DatabaseManagerRealm;
import com.talmelin.core.database.sqlite.IndexationManagerSqlite;
import com.talmelin.core.dictionary.DictionaryDialog;
import com.talmelin.core.dictionary.wiktionary.WiktionaryBottomSheet;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.url_natives.WebAppInterface;
import com.talmelin.core.engines.reader.events.TtsEvent;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.NewConfigEvent;
import com.talmelin.core.events.app.RestartAppEvent;
import com.talmelin.core.events.content.BookDeleteEvent;
import com.talmelin.core.events.download.DownloadCancelEvent;
import com.talmelin.core.events.download.DownloadEndEvent;
import com.talmelin.core.events.download.DownloadPauseEvent;
import com.talmelin.core.events.download.DownloadProgressEvent;
import com.talmelin.core.events.download.DownloadResumeEvent;
import com.talmelin.core.events.download.DownloadStartEvent;
import com.talmelin.core.events.installation.InstallationEndEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.DownloadManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.ReaderActionModeManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.managers.userinputs.UserInputsManager;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.managers.Indexation.IndexationManager;
import com.talmelin.core.managers.tts.TTSItem;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.managers.tts.engines.TtsEngineTextToSpeech;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.services.ScreenService;
import com.talmelin.core.ui.reader.GtWebView;
import com.talmelin.core.ui.search.SearchContentResult;
import com.talmelin.core.ui.userinputs.UserInputItem;
import com.talmelin.core.utils.ApplicationUtils;
import com.talmelin.lannetec.LannetecManager;
import com.talmelin.lannetec.api.bookinfos.BookInfosCallback;

import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The reader SDK's jobs, started as the app starts it (LannetecManager) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderSdkTest {

    /**
     * A fresh directory for each test, removed afterwards, holds the fixture and the book zips.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Recreated for each test and closed in tearDown.
     */
    private SdkFixture sdk;
    /**
     * A copy-on-write list, because events can be added by the thread that posts them while the
     * test thread iterates over the list in events(Class) and in await conditions.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = new SdkFixture(tmp.newFolder());
        // Registered before any SDK call, so events posted during startSdk are captured too.
        // tearDown unregisters it so the bus does not keep delivering to a finished test.
        EventsManager.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventsManager.getEventBus().unregister(this);
        sdk.close();
    }

    /**
     * With EventBus's default event inheritance, a subscriber taking Object receives every posted
     * event, whatever its type.
     */
    @Subscribe
    public void onAnyEvent(Object event) {
        events.add(event);
    }

    /**
     * Returns a new list of the events of that type in the order they were posted; clearing events
     * afterwards does not change it.
     */
    private <T> List<T> events(Class<T> type) {
        return events.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * The fields stay null until a callback fires. errorCode is an Integer so that "no answer yet"
     * (null) can be told apart from an error whose code is 0.
     */
    private static class Answer implements BookInfosCallback {
        Book book;
        Integer errorCode;
        String errorMessage;

        @Override
        public void onSuccess(Book book) {
            this.book = book;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * Asks for the book and waits until either callback has filled the Answer, so callers read a
     * completed result.
     */
    private Answer bookInfos(String isbn) {
        Answer answer = new Answer();
        LannetecManager.getInstance().getBookInfos(isbn, answer);
        await(() -> answer.book != null || answer.errorCode != null);
        return answer;
    }

    /**
     * Checks that startSdk sets the language to "en" and installs a manager for each database
     * category. It also checks the TextToSpeech engine and both analytics engines, and that
     * startServices starts two services.
     */
    @Test
    public void sdkStartSetsUpManagersAndServices() {
        sdk.startSdk();

        assertTrue(LannetecManager.isInitialized());
        assertEquals("en", LocalizationManager.getInstance().getCurrentLanguage());
        assertTrue(DatabaseManager.getManagerByCategory("UserPreferences") instanceof UserPreferences);
        assertTrue(DatabaseManager.getManagerByCategory("User") instanceof DatabaseManagerRealm);
        assertTrue(DatabaseManager.getManagerByCategory("IndexationBook") instanceof DatabaseManagerRealm);
        assertTrue(DatabaseManager.getManagerByCategory("Indexation") instanceof IndexationManagerSqlite);
        assertTrue(TtsManager.getInstance().getEngine() instanceof TtsEngineTextToSpeech);
        assertNotNull(AnalyticsEngineManager.getInstance().getEngine("GlobalEngineAnalytics"));
        assertNotNull(AnalyticsEngineManager.getInstance().getEngine("GtEngineAnalytics"));

        LannetecManager.startServices(sdk.app);
        ShadowApplication app = shadowOf(sdk.app);
        // The shadow hands started services back in start order, so the two calls expect
        // ConnectivityService first and ScreenService second.
        assertEquals(ConnectivityService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(ScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    /**
     * Here ConfigManager is initialised on its own without starting the SDK, and the values
     * checked come from the app's bundled configuration.
     */
    @Test
    public void configLoadsFromAssetsAndIsReplacedByAPushedConfig() {
        assertTrue(ConfigManager.getInstance().init(sdk.app));
        ConfigApp config = ConfigManager.getInstance().getConfigApp();
        assertEquals(ConfigApp.AppType.Library, config.getAppType());
        assertEquals(Arrays.asList("en", "fr"), config.languages);
        assertTrue(config.screens.reader.isEnabled());
        assertFalse(config.screens.login.isEnabled());
        assertEquals(Arrays.asList("splashscreen", "desk", "reader"), config.getWorkflow());
        assertEquals(Integer.valueOf(3000), config.screens.reader.minReadTime.getValue());
        assertEquals("Français", LocalizationManager.getInstance().translateString("fr", "GT_LANGUAGE_OPTIONS_FR"));
        assertFalse(ConfigManager.getInstance().getInternalConfig().localStats);
        assertEquals(Integer.valueOf(0), ConfigManager.getInstance().getDefaultConfigBook().topbar.timeout.getValue());

        // The checks follow the post directly with no waiting, so the pushed config replaces the
        // current one while the event is handled. It does so with one ConfigChangedEvent.
        EventsManager.getEventBus().post(new NewConfigEvent("{\"appStudio_id\": \"studio2\", \"type\": \"lms\"}"));

        assertEquals("studio2", ConfigManager.getInstance().getConfigApp().getAppStudioId());
        assertEquals(ConfigApp.AppType.Lms, ConfigManager.getInstance().getConfigApp().getAppType());
        assertEquals(1, events(ConfigChangedEvent.class).size());
    }

    /**
     * Checks three answers: a known ISBN gives the book and the signed-in user Ann Lee with id 7;
     * an unknown one gives error 0 with a message; a wrong SSO key gives 401.
     */
    @Test
    public void ssoKeySignsInAndGivesBookInformation() {
        sdk.startSdk();

        Answer answer = bookInfos(ISBN);
        assertEquals(BOOK_ID, answer.book.getId());
        assertEquals("Rivers", answer.book.getTitle());
        assertEquals(ISBN, answer.book.getISBN());
        assertEquals("7", UsersManager.getInstance().getUserId());
        assertEquals("Ann Lee", UsersManager.getInstance().getDisplayName());
        assertNotNull(UsersManager.getInstance().getUserToken());

        Answer unknown = bookInfos("9780000000000");
        assertEquals(Integer.valueOf(0), unknown.errorCode);
        assertEquals("Book information not found!", unknown.errorMessage);

        // After the key is changed, the next lookup fails with 401.
        LannetecManager.getInstance().setSSOKey("wrong-key");
        assertEquals(Integer.valueOf(401), bookInfos(ISBN).errorCode);
    }

    @Test
    public void sessionIsRestoredAndRefreshedAtTheNextStart() throws Exception {
        sdk.startSdk();
        bookInfos(ISBN);
        // The stored profile's last name is changed to Moss. The check below shows the restarted
        // session fetches the profile again.
        sdk.write("users.json", "{\"" + SdkFixture.KEY + "\": {\"id\": 7, \"firstname\": \"Ann\", \"lastname\": \"Moss\"}}");

        // Re-initialising restores user 7 at once, since the asserts that follow do not wait. The
        // new display name arrives later, hence the await.
        LannetecManager.initApplication(sdk.app);
        assertEquals("7", UsersManager.getInstance().getUserId());
        assertTrue(UsersManager.getInstance().hasLoggedUser(sdk.app));
        await(() -> UsersManager.getInstance().getDisplayName().equals("Ann Moss"));
    }

    @Test
    public void downloadIsCancelledOrPausedAndResumedMidwayThenInstalledAndRemoved() throws Exception {
        sdk.startSdk();
        Book book = bookInfos(ISBN).book;
        ContentManager.getInstance().addBook(book);
        File downloads = new File(ContentManager.getInstance().getTmpPath());

        // hold(100) and release() bracket the moment the test acts during the download. The check
        // below, a partial file of at most 100 bytes, is tied to that same number.
        sdk.server.hold(100);
        assertTrue(DownloadManager.getInstance().startDownload(BOOK_ID));
        // Waiting for the first progress event makes the cancel hit a download that is already
        // running rather than one still queued.
        await(() -> !events(DownloadProgressEvent.class).isEmpty());
        DownloadManager.getInstance().cancelDownload(BOOK_ID);
        sdk.server.release();
        // The pause lets the download thread act on the released data and stop; idle() then runs
        // anything posted to the main looper before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel leaves the temporary download folder empty and posts no end event; the cancel
        // event gives the reason CANCELED.
        assertEquals(0, downloads.list().length);
        assertTrue(events(DownloadEndEvent.class).isEmpty());
        assertEquals(DownloadCancelEvent.CancelReason.CANCELED, events(DownloadCancelEvent.class).get(0).reason);
        assertTrue(book.isDownloadCanceled());
        assertFalse(ContentManager.getInstance().isInstalledBookOnDevice(BOOK_ID));

        sdk.server.hold(100);
        // Cleared so the pause half of the test sees only its own events.
        events.clear();
        assertTrue(DownloadManager.getInstance().startDownload(BOOK_ID));
        await(() -> !events(DownloadProgressEvent.class).isEmpty());
        DownloadManager.getInstance().pauseDownload(BOOK_ID);
        sdk.server.release();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BOOK_ID, events(DownloadPauseEvent.class).get(0).id);
        assertTrue(events(DownloadEndEvent.class).isEmpty());
        // The partial file is kept while paused, so resumeDownload continues with it rather than
        // leaving the folder empty.
        assertTrue(downloads.listFiles()[0].length() <= 100);
        assertFalse(ContentManager.getInstance().isInstalledBookOnDevice(BOOK_ID));

        DownloadManager.getInstance().resumeDownload(BOOK_ID);
        await(() -> !events(InstallationEndEvent.class).isEmpty());
        assertEquals(BOOK_ID, events(DownloadResumeEvent.class).get(0).id);
        // Both indexes are taken in the shared list, so this shows the download's end was posted
        // before the installation's end.
        assertTrue(events.indexOf(events(DownloadEndEvent.class).get(0)) < events.indexOf(events(InstallationEndEvent.class).get(0)));
        assertEquals(Arrays.asList("p1.html", "p2.html"), ContentManager.getInstance().loadBookFromDisk(BOOK_ID).getSpineIds());

        // Removing the book for user 7 posts a BookDeleteEvent and leaves the book no longer
        // installed.
        ContentManager.getInstance().uninstallBookForUser(BOOK_ID, UsersManager.getInstance().getUserId());
        assertEquals(BOOK_ID, events(BookDeleteEvent.class).get(0).id);
        assertFalse(ContentManager.getInstance().isInstalledBookOnDevice(BOOK_ID));
    }

    @Test
    public void downloadOfABookTheServerCantDeliverIsCancelled() {
        sdk.startSdk();
        // This ISBN resolves to book "b43", which the server cannot deliver, so the download ends
        // in a cancel event and nothing is installed.
        Book book = bookInfos("9780000000043").book;
        ContentManager.getInstance().addBook(book);

        assertTrue(DownloadManager.getInstance().startDownload("b43"));
        await(() -> !events(DownloadCancelEvent.class).isEmpty());
        assertEquals("b43", events(DownloadCancelEvent.class).get(0).id);
        assertTrue(book.isDownloadCanceled());
        assertTrue(events(InstallationEndEvent.class).isEmpty());
    }

    @Test
    public void installedBookIsIndexedAndSearched() throws Exception {
        sdk.startSdk();
        File zip = tmp.newFile("b9.zip");
        SdkFixture.bookZip(zip);
        // Publishing a download end for a local zip starts installation directly, without any
        // network download.
        EventsManager.getInstance().publishDownloadEndEvent("b9", zip.getPath());
        await(() -> !events(InstallationEndEvent.class).isEmpty());
        Book book = ContentManager.getInstance().getBook("b9");

        // Indexing finishes after installation, so the search is polled until "river" gives its
        // two matches. The query "DELTA" still finds "The delta splits the river.", so matching
        // ignores case, and text the index leaves out, such as "hidden", gives nothing.
        await(() -> IndexationManager.getInstance().searchMatches(book, "river").size() == 2);
        List<SearchContentResult> deltas = IndexationManager.getInstance().searchMatches(book, "DELTA");
        assertEquals(1, deltas.size());
        assertEquals("p2.html", deltas.get(0).getPageId());
        assertEquals("The delta splits the river.", deltas.get(0).getTexts().get(0));
        assertTrue(IndexationManager.getInstance().searchMatches(book, "hidden").isEmpty());
    }

    @Test
    public void highlightsAndNotesAreStoredPerBookDrawnOnTheirPageAndSynchronized() throws Exception {
        List<String> scripts = new ArrayList<>();
        List<ValueCallback<String>> answers = new ArrayList<>();
        GtWebView page = openedPage(scripts, answers);

        // addHighlight sends the page a script and waits for its answer. Calling the last recorded
        // callback with the selection JSON is what creates the highlight with text "Every river".
        HighlightManager.getInstance().addHighlight(page);
        answers.get(answers.size() - 1).onReceiveValue("{\"text\":\"Every river\"}");
        NoteManager.getInstance().addNote(page, "Where rivers begin");
        answers.get(answers.size() - 1).onReceiveValue("{\"text\":\"a spring\"}");
        // This highlight carries sharing id "p9". It is saved for user 7 but must appear neither
        // in the list for "p42" nor in the script drawn on the page.
        Highlight elsewhere = HighlightManager.getInstance().createHighlight(0, "p1.html", "Springs", "{\"text\":\"x\"}");
        elsewhere.setSharingId("p9");
        HighlightManager.getInstance().save("7", elsewhere);

        // Only the highlight and the note made on the opened page come back under kALL for "p42",
        // so the count is 2.
        List<UserInputItem> all = UserInputsManager.getInstance().loadUserInputsForBook2("p42").get(UserInputsManager.kALL);
        assertEquals(2, all.size());
        Highlight highlight = all.stream().map(UserInputItem::getHighlight).filter(h -> h != null).findFirst().get();
        Note note = all.stream().map(UserInputItem::getNote).filter(n -> n != null).findFirst().get();
        assertEquals("Every river", highlight.getSelectedText());
        assertEquals("Where rivers begin", note.getText());
        assertEquals("a spring", note.getSelectedText());

        scripts.clear();
        ((WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).rangyInitialized();
        shadowOf(Looper.getMainLooper()).idle();
        String drawn = scripts.stream().filter(script -> script.contains("GtRangy.highlightMultiple")).findFirst().get();
        assertTrue(drawn, drawn.contains(highlight.getId()) && drawn.contains(note.getId())
                && !drawn.contains(elsewhere.getId()));
        // The page is taken off the bus so it gets no further events once the test ends.
        EventsManager.getEventBus().unregister(page);

        // Synchronisation runs in the background, so the test waits until the note's id appears in
        // what the server received, then expects the highlight there too.
        await(() -> String.join("", sdk.server.userInputs()).contains(note.getId()));
        assertTrue(String.join("", sdk.server.userInputs()).contains(highlight.getId()));
    }

    @Test
    public void bookWithAPageListIsLoadedNumberedAndIndexed() throws Exception {
        sdk.startSdk();
        File zip = tmp.newFile("b7.zip");
        // The content ids are upper case ("P1.html") while hrefs and targets are lower case. The
        // page list has a navigation entry numbered "1" and a pagebreak numbered "iv" for p1.
        SdkFixture.bookZip(zip, "{\"version\": \"3\", \"book\": {\"meta\": {\"export_date\": \"\", \"format\": \"gt\", \"rendition\": \"single\"},"
                + " \"content\": [{\"id\": \"P1.html\", \"href\": \"p1.html\"}, {\"id\": \"P2.html\", \"href\": \"p2.html\"}],"
                + " \"pagesList\": [{\"target\": \"p1.html\", \"pageId\": \"P1.html\", \"contentType\": \"page\", \"num\": \"1\", \"role\": \"navigation\"},"
                + " {\"target\": \"p1.html\", \"pageId\": \"P1.html\", \"contentType\": \"pagebreak\", \"num\": \"iv\"},"
                + " {\"target\": \"p2.html\", \"pageId\": \"P2.html\", \"contentType\": \"page\", \"num\": \"2\", \"role\": \"navigation\"}]}}");
        EventsManager.getInstance().publishDownloadEndEvent("b7", zip.getPath());
        await(() -> !events(InstallationEndEvent.class).isEmpty());

        Book book = ContentManager.getInstance().getBook("b7");
        // The spine keeps the content ids. Looking up by href "p1.html" takes the digital number
        // "1" from the navigation entry and "iv" from the pagebreak as the physical number.
        assertEquals(Arrays.asList("P1.html", "P2.html"), book.getSpineIds());
        assertEquals("1", book.getNumPageByPageId("p1.html").digitalPageNumber);
        assertEquals(Arrays.asList("iv"), book.getNumPageByPageId("p1.html").physicalPageNumbers);
        await(() -> IndexationManager.getInstance().searchMatches(book, "delta").size() == 1);
    }

    @Test
    public void pageIsSpokenClauseByClause() throws Exception {
        sdk.startSdk();
        File zip = tmp.newFile("b9.zip");
        SdkFixture.bookZip(zip);
        assertTrue(ContentManager.getInstance().installBook("b9", zip.getPath()));
        assertTrue(ReaderEngine.getInstance().openBook("b9", false));
        TtsManager.getInstance().setContext(new WebView(sdk.app));
        // The engine does not report readiness on its own in Robolectric, so the test calls the
        // shadow's init listener with SUCCESS by hand.
        TtsManager.getInstance().initEngine(sdk.app, (TextToSpeech.OnInitListener) status -> { });
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ArrayList<TTSItem> page = new ArrayList<>();
        for (String text : new String[]{"Every river starts,", " at a spring."}) {
            TTSItem item = new TTSItem();
            item.type = "text";
            item.text = text;
            page.add(item);
        }
        // Each TTSItem is spoken as its own utterance, so the two pieces of text, each ending with
        // or starting at a clause break, reach the engine separately.
        TtsManager.getInstance().speakPage(page, false);

        assertEquals(Arrays.asList("Every river starts,", " at a spring."), tts.getSpokenTextList());
        // The utterance ids are "0" and "1", the items' positions. Feeding start and done for both
        // in turn yields STARTED, a TOKEN pair per utterance, and FINISHED after the last one.
        tts.getUtteranceProgressListener().onStart("0");
        tts.getUtteranceProgressListener().onDone("0");
        tts.getUtteranceProgressListener().onStart("1");
        tts.getUtteranceProgressListener().onDone("1");
        List<TtsEvent.Action> actions = events(TtsEvent.class).stream().map(TtsEvent::getAction).collect(Collectors.toList());
        assertEquals(Arrays.asList(TtsEvent.Action.STARTED, TtsEvent.Action.TOKEN_STARTED, TtsEvent.Action.TOKEN_FINISHED,
                TtsEvent.Action.TOKEN_STARTED, TtsEvent.Action.TOKEN_FINISHED, TtsEvent.Action.FINISHED), actions);
    }

    @Test
    public void screensOpenAsConfiguredAndRestartGateHoldsUntilStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initialize(false) leaves the SDK uninitialised, and the listener reports that a restart
        // is needed exactly while it is not initialised, so the restart event names this activity.
        SDKManager.getInstance().initialize(false);
        SDKManager.getInstance().setRestartAppListener(a -> !SDKManager.getInstance().isInitialized());
        if (SDKManager.getInstance().needRestartApp(activity)) {
            ApplicationUtils.initiateRestartApp(activity);
        }
        assertEquals(activity, events(RestartAppEvent.class).get(0).getActivity());

        sdk.startSdk();
        // Once startSdk has run, the same gate no longer asks for a restart.
        assertFalse(ApplicationUtils.needRestartApp(activity));
        WorkflowManager.getInstance().displayView(activity, "desk", true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talmelin.core.ui.desk.DeskActivityGeneric", next.getComponent().getClassName());
        // Passing true to displayView puts FLAG_ACTIVITY_CLEAR_TASK on the intent for the desk.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void dictionarySheetShowsTheDefinitionOrNotFoundEvenAfterAPause() {
        sdk.startSdk();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();

        // The "river" sheet is shown under WiktionaryBottomSheet.TAG and the "brook" sheet under
        // its own word; webView and sheetView rely on these tags.
        WiktionaryBottomSheet.newInstance("river").show(activity.getSupportFragmentManager(), WiktionaryBottomSheet.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // The definition is fetched in the background, so the test waits until the sheet's WebView
        // has been given its page.
        await(() -> shadowOf(webView(activity, "river")).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(webView(activity, "river")).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("core/js/utils.js") && page.contains("A stream of water."));

        WiktionaryBottomSheet.newInstance("brook").show(activity.getSupportFragmentManager(), "brook");
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming while the "brook" lookup runs must not lose its result: the
        // not-found message still becomes visible.
        controller.pause().resume();
        TextView message = sheetView(activity, "brook").findViewById(R.id.message);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No definition of \"brook\" was found in English.", message.getText().toString());
    }

    private static View sheetView(AppCompatActivity activity, String tag) {
        return ((WiktionaryBottomSheet) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /**
     * Picks the tag the same way the tests show the sheets: WiktionaryBottomSheet.TAG for "river",
     * and the word itself for any other word.
     */
    private static WebView webView(AppCompatActivity activity, String word) {
        return sheetView(activity, "river".equals(word) ? WiktionaryBottomSheet.TAG : word).findViewById(R.id.webview);
    }

    @Test
    public void pushedConfigWithAColourLeftUnsetStillLoads() {
        assertTrue(ConfigManager.getInstance().init(sdk.app));

        // The third colour's value is null while the primary colour has one; the config must still
        // load and take the new studio id.
        EventsManager.getEventBus().post(new NewConfigEvent("{\"appStudio_id\": \"studio3\", \"theme\": {\"current\": \"default\", \"themes\": {\"default\": {"
                + "\"primaryColor\": {\"label\": \"Primary Color\", \"value\": \"#ff0000\"}, \"thirdColor\": {\"label\": \"Third Color\", \"value\": null}}}}}"));

        ConfigApp config = ConfigManager.getInstance().getConfigApp();
        assertNotNull(config);
        assertEquals("studio3", config.getAppStudioId());
        // "#ff0000" is parsed to an ARGB int with full alpha, giving 0xffff0000.
        assertEquals(0xffff0000, config.theme.getTheme().primaryColor.getValue());
    }

    @Test
    public void noteFromAFreshSelectionRemovesTheTemporaryHighlightFromThePage() throws Exception {
        List<String> scripts = new ArrayList<>();
        List<ValueCallback<String>> answers = new ArrayList<>();
        GtWebView page = openedPage(scripts, answers);

        // Creates a temporary highlight from the current selection; answering the last callback
        // fills it, and getCurrentHighlight then holds it.
        HighlightManager.getInstance().addTempHighlight(page, null);
        answers.get(answers.size() - 1).onReceiveValue("{\"text\":\"Every river\"}");
        assertNotNull(HighlightManager.getInstance().getCurrentHighlight());
        scripts.clear();
        NoteManager.getInstance().addNote(page, "Where rivers begin");

        // Adding a note over that selection sends exactly this script, which removes the temporary
        // highlight by its id.
        assertTrue(scripts.toString(), scripts.contains("javascript:GtRangy.unlight('" + HighlightManager.TEMP_HIGHLIGH_ID + "')"));
        EventsManager.getEventBus().unregister(page);
    }

    @Test
    public void logoutWhileTheProfileRefreshIsUnderwayDoesNotCrash() {
        sdk.startSdk();
        bookInfos(ISBN);
        // Re-initialising starts the profile refresh for the restored session, and the logout
        // follows at once so the refresh is still underway.
        LannetecManager.initApplication(sdk.app);
        UsersManager.getInstance().internalLogout(sdk.app);

        // await is used as a plain two-second wait, so the refresh has time to return after the
        // logout; the test fails if anything thrown breaks it.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        assertFalse(UsersManager.getInstance().hasLoggedUser(sdk.app));
    }

    @Test
    public void aDownloadCancelledBeforeItStartedCanBeStartedAgain() {
        sdk.startSdk();
        ContentManager.getInstance().addBook(bookInfos(ISBN).book);
        // Cancels a book that was added but never started.
        DownloadManager.getInstance().cancelDownload(BOOK_ID);
        events.clear();

        assertTrue(DownloadManager.getInstance().startDownload(BOOK_ID));
        // Waits for whichever comes first, so the test ends whether the new download installs or
        // is cancelled, and the asserts then require the install.
        await(() -> !events(InstallationEndEvent.class).isEmpty() || !events(DownloadCancelEvent.class).isEmpty());
        assertTrue(events(DownloadCancelEvent.class).isEmpty());
        assertTrue(ContentManager.getInstance().isInstalledBookOnDevice(BOOK_ID));
    }

    @Test
    public void anUnreachableDictionaryIsNotReportedAsAWordWithoutDefinition() {
        sdk.startSdk();
        // Port 1 on the loopback address normally refuses connections, so every dictionary request
        // fails. It is set before the dialog and the sheet are made.
        System.setProperty("talmelin.dictionary.url", "http://127.0.0.1:1/%s");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ReaderActionModeManager.getInstance().setCurrentSelection("river");
        DictionaryDialog dialog = new DictionaryDialog(activity);
        dialog.show();
        WebView definition = dialog.findViewById(R.id.definition);
        await(() -> shadowOf(definition).getLastLoadDataWithBaseURL() != null);
        // A failed request shows a connection message, not a "no definition" answer, in both the
        // dialog and the sheet.
        assertEquals("Check your connection and try again.", shadowOf(definition).getLastLoadDataWithBaseURL().data);

        WiktionaryBottomSheet.newInstance("river").show(activity.getSupportFragmentManager(), WiktionaryBottomSheet.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = sheetView(activity, WiktionaryBottomSheet.TAG).findViewById(R.id.message);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Check your connection and try again.", message.getText().toString());
    }

    /** Installs and opens the sample book; its first page records the scripts it is given and their callbacks. */
    private GtWebView openedPage(List<String> scripts, List<ValueCallback<String>> answers) throws IOException {
        sdk.startSdk();
        ContentManager.getInstance().addBook(bookInfos(ISBN).book);
        File zip = tmp.newFile("b42.zip");
        SdkFixture.bookZip(zip);
        assertTrue(ContentManager.getInstance().installBook(BOOK_ID, zip.getPath()));
        assertTrue(ReaderEngine.getInstance().openBook(BOOK_ID, false));
        // evaluateJavascript records each script and its callback instead of running them. Tests
        // answer by calling the last stored callback, which belongs to the latest script.
        GtWebView page = new GtWebView(sdk.app) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
                answers.add(callback);
            }
        };
        // Shows the opened book's page "p1.html", the page on which the tests' highlights and
        // notes are made.
        page.setContent(ReaderEngine.getInstance().getBook().getPageWithId("p1.html"));
        return page;
    }
}

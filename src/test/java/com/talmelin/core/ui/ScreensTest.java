/*
 * Robolectric tests that drive the SDK's screens against a local BookServer, which serves JSON
 * records and book zips from a temporary folder: the splash, footer links, notification entry,
 * maintenance and update, the annotations list, the desk notebook, download prompts, an expired
 * session and connectivity. setUp writes one user and one book, starts the server and points the
 * SDK at it through a system property; tearDown clears the property and stops the server. Most
 * tests sign in through signIn, and annotations are saved under user id 7 and sharing id p42 to
 * match the written records. The managers are singletons, so several tests put filters, the desk
 * item, search text or network state back before they end.
 */
package com.talmelin.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.talmelin.core.ui.reader.ReaderFixture.await;
import static com.talmelin.core.ui.reader.ReaderFixture.bookInfos;
import static com.talmelin.core.ui.reader.ReaderFixture.write;
import static com.talmelin.core.ui.reader.ReaderFixture.zip;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.SDKManager;
import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.utils.DownloadHelper;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.NewConfigEvent;
import com.talmelin.core.events.api.TokenExpiredEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.remoteconfig.RemoteConfigManager;
import com.talmelin.core.managers.userinputs.BookmarkManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.models.userinputs.Bookmark;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.ui.userinputs.AnnotationsFiltersManager;
import com.talmelin.core.ui.userinputs.AnnotationsListAdapter;
import com.talmelin.core.ui.userinputs.AnnotationsListFragment;
import com.talmelin.core.notifications.NotificationsEngine;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.desk.items.notebook.DeskNotebookFragment;
import com.talmelin.core.ui.desk.items.notebook.NotebookFilterManager;
import com.talmelin.core.ui.remoteconfig.MaintenanceActivity;
import com.talmelin.core.ui.splashscreen.SplashscreenActivityGeneric;
import com.talmelin.core.ui.userinputs.UserInputItem;
import com.talmelin.core.ui.userinputs.UserInputsActivityGeneric2;
import com.talmelin.lannetec.LannetecManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import stubs.server.BookServer;

/** The SDK screens reached from the configuration, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreensTest {

    /**
     * Gives each test a new folder for the server's files, so records written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The application, server and folder are all set again in setUp before every test.
     */
    private Application app;
    private BookServer server;
    private File root;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        root = tmp.newFolder();
        // The user record is keyed by the SSO key used in signIn, and its id 7 is the user id
        // passed to the bookmark and note managers.
        write(root, "users.json", "{\"key-ann\": {\"id\": 7, \"firstname\": \"Ann\", \"lastname\": \"Lee\"}}");
        // The project_id p42 is the sharing id the tests give to bookmarks and notes, and the one
        // passed as arg_bookid to the annotations screen.
        write(root, "books/b42.json", "{\"id\": \"b42\", \"project_id\": \"p42\", \"isbn\": \"9780000000042\", \"title\": \"Rivers\"}");
        server = new BookServer(root).start(0);
        // This property, not the URL given to setBaseUrl, is what sends the SDK's requests to the
        // local server.
        System.setProperty("lannetec.baseUrl", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("lannetec.baseUrl");
        // The property is cleared first, so no later code reads the URL of a server that has
        // stopped.
        server.stop();
    }

    /** Starts the SDK and signs Ann in through her SSO key; returns her book. */
    private Book signIn() {
        LannetecManager.initApplication(app);
        LannetecManager.getInstance().setBaseUrl("https://reader-api.example/");
        // Setting the SSO key is the step that signs the user in; the book can only be fetched
        // after it.
        LannetecManager.getInstance().setSSOKey("key-ann");
        // Fetched by ISBN, which the b42 record carries.
        return bookInfos("9780000000042");
    }

    /** Saves a note of Ann's on the first page of her book. */
    private static void saveNote(String text) {
        Note note = new Note();
        // Sharing id p42 and page p1.html tie the note to book b42's first page; the colour is
        // simply the first one the highlight manager offers.
        note.setSharingId("p42");
        note.setPageId("p1.html");
        note.setText(text);
        note.setColor(HighlightManager.getInstance().getColors().get(0));
        NoteManager.getInstance().save("7", note);
    }

    private String nextScreen() {
        // Robolectric removes the intent from its queue when it returns it, so each started screen
        // is seen once; the method gives null when nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null ? intent.getComponent().getClassName() : null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // The cast is unchecked, so a started class that is not an Activity would only fail
            // later, in buildActivity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the exception lets callers leave the checked ClassNotFoundException out of
            // their signatures while the test still fails.
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashStartsTheSdkAndOpensTheWorkflowsNextScreen() {
        SDKManager.getInstance().initialize(false);
        Robolectric.buildActivity(SplashscreenActivityGeneric.class).setup();
        String[] next = new String[1];
        // The array lets the lambda keep the class name. Each nextScreen call consumes the intent,
        // so the value that ends the wait has to be stored rather than read again.
        await(() -> (next[0] = nextScreen()) != null);

        assertTrue(BaseApplication.getInstance().isInitialized());
        // config.json: login off, desk on
        assertEquals("com.talmelin.core.ui.desk.DeskActivityGeneric", next[0]);
    }

    @Test
    public void footerLinksOpenTheirPagesInAWebView() {
        LannetecManager.initApplication(app);
        EventsManager.getEventBus().post(new NewConfigEvent("{\"links\": [{\"type\": \"terms\", \"url\": \"" + server.url() + "terms\"},"
                + " {\"type\": \"privacy\", \"url\": \"" + server.url() + "privacy\"}, {\"type\": \"contact\", \"url\": \"" + server.url() + "contact\"}]}"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its buttons can be found by id straight
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginFooterFragment()).commitNow();

        // Each pair holds a view id name and the path the link should load. For example, clicking
        // terms_and_conditions should load server.url() followed by "terms", as posted in the
        // links config above.
        String[][] pages = {{"terms_and_conditions", "terms"}, {"privacy_policy", "privacy"}, {"contact", "contact"}};
        for (String[] page : pages) {
            // The id is looked up by its name at run time, which lets a single loop cover all
            // three buttons.
            host.findViewById(app.getResources().getIdentifier(page[0], "id", app.getPackageName())).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The screen is built from the very intent the click started, so the URL extra it
            // carries is exactly what the footer sent.
            Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            WebView webView = screen.findViewById(R.id.webview);
            assertEquals(server.url() + page[1], shadowOf(webView).getLastLoadedUrl());
        }
        ConfigManager.getInstance().init(app);
    }

    @Test
    public void notificationWithoutUserGoesToSplashAndMarksNewContent() {
        LannetecManager.initApplication(app);
        // Signing out first makes sure no user is present, which is the case under test.
        UsersManager.getInstance().internalLogout(app);
        // New content is cleared beforehand, so the assertion at the end shows that opening the
        // notification set it.
        NotificationsEngine.getInstance().resetNewContent();
        Intent intent = new Intent(app, NotificationActivity.class).putExtra("title", "New unit").putExtra("body", "Unit 2");

        Activity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertTrue(NotificationsEngine.getInstance().hasNewContent());
        assertEquals("GT_DESK_ITEM_ASSIGNMENT", BaseApplication.getDeskItem());
        assertEquals("com.talmelin.core.ui.splashscreen.SplashscreenActivityGeneric", nextScreen());
        // The desk item is held statically, so it is set back here and the value checked above
        // does not carry into other tests.
        BaseApplication.setDeskItem("");
    }

    @Test
    public void splashGoesOnToMaintenanceAndARequiredUpdateShowsTheUpdateDialog() throws IOException {
        // minVersion 999999 makes the update count as required, as the hidden "not now" button
        // checked below confirms; the maintenance block sends the splash to MaintenanceActivity.
        write(root, "remoteconfig.json", "{\"maintenance\": {\"content\": {\"body\": {\"en\": \"<p>Back soon</p>\"}, \"actions\": {\"refresh\": {\"en\": \"Retry\"}}}},"
                + " \"appUpdate\": {\"minVersion\": 999999, \"content\": {\"title\": {\"en\": \"Update\"}}}}");
        LannetecManager.initApplication(app);
        LannetecManager.getInstance().setBaseUrl("https://reader-api.example/");

        Robolectric.buildActivity(SplashscreenActivityGeneric.class).setup();
        Intent[] next = new Intent[1];
        // The started intent is kept, not only its class name, because the maintenance screen is
        // then built from it.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MaintenanceActivity.class.getName(), next[0].getComponent().getClassName());
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, next[0]).setup().get();
        assertTrue(shadowOf((WebView) maintenance.findViewById(R.id.message)).getLastLoadDataWithBaseURL().data.contains("Back soon"));
        // The update dialog is added through a fragment transaction, so pending transactions are
        // run before the dialog is looked up by its tag.
        maintenance.getFragmentManager().executePendingTransactions();
        // required: no "not now"
        assertEquals(View.GONE, ((android.app.DialogFragment) maintenance.getFragmentManager().findFragmentByTag("APPUPDATE_DIALOG"))
                .getDialog().findViewById(R.id.notnow).getVisibility());

        // An empty remote config has no maintenance block, so the refresh below should clear it.
        // The wait ends once the manager reports no maintenance.
        write(root, "remoteconfig.json", "{}");
        maintenance.findViewById(R.id.refresh).performClick();
        await(() -> RemoteConfigManager.getInstance().getMaintenance() == null);
    }

    @Test
    public void annotationsScreenListsFiltersAndOpensTheBooksInputs() throws IOException {
        ContentManager.getInstance().addBook(signIn());
        // Any open book is closed before b42 is installed, so the reader later opens the freshly
        // installed copy.
        ReaderEngine.getInstance().closeBook();
        File zip = tmp.newFile("b42.zip");
        zip(zip, "structure.json", "{\"version\": \"1\", \"book\": {\"meta\": {\"title\": \"Rivers\", \"format\": \"gt\"},"
                + " \"content\": [{\"id\": \"p1.html\", \"title\": \"Springs\", \"href\": \"p1.html\"}]}}",
                "p1.html", "<html><body><p>Springs</p></body></html>");
        // The package holds a single page, p1.html, which is the page the bookmark and note point
        // to.
        assertTrue(ContentManager.getInstance().installBook("b42", zip.getPath()));
        Bookmark bookmark = new Bookmark();
        bookmark.setSharingId("p42");
        bookmark.setPageId("p1.html");
        BookmarkManager.getInstance().save("7", bookmark);
        saveNote("Where it starts");
        Intent intent = new Intent(app, UserInputsActivityGeneric2.class).putExtra("arg_bookid", "p42").putExtra("title", "Rivers");

        ActivityController<UserInputsActivityGeneric2> opened = Robolectric.buildActivity(UserInputsActivityGeneric2.class, intent).setup();
        UserInputsActivityGeneric2 screen = opened.get();
        // The lists fill in the background, so the test waits until the bookmark tab has its row
        // before checking the others.
        await(() -> !screen.getUserInputs("bookmark").isEmpty());
        // "all": a page header, then the note
        assertEquals("Where it starts", screen.getUserInputs("all").get(1).getNote().getText());

        // As the next assertion shows, this filter hides both the saved note and the bookmark.
        // Idling the main looper lets the screen apply it.
        AnnotationsFiltersManager.saveFilter(new AnnotationsFiltersManager.Filter(false).setHighlights(true), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getUserInputs("all").isEmpty());

        // Opening the bookmark should open b42 in the reader engine and start ReaderActivity.
        screen.onOpenInReader(screen.getUserInputs("bookmark").get(0));
        assertEquals("b42", ReaderEngine.getInstance().getBook().getId());
        assertEquals("com.talmelin.core.ui.reader.ReaderActivity", nextScreen());
        // Filters are saved state that other tests share, so the default filter is put back and
        // the book closed.
        AnnotationsFiltersManager.saveFilter(new AnnotationsFiltersManager.Filter(true), false);
        ReaderEngine.getInstance().closeBook();
        opened.destroy();
    }

    @Test
    public void deskNotebookListsAnnotatedBooksAndSearchesThem() {
        ContentManager.getInstance().addBook(signIn());
        Bookmark bookmark = new Bookmark();
        bookmark.setSharingId("p42");
        bookmark.setPageId("p1.html");
        BookmarkManager.getInstance().save("7", bookmark);
        Note note = new Note();
        note.setSharingId("p42");
        note.setPageId("p1.html");
        NoteManager.getInstance().save("7", note);
        FragmentActivity desk = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        desk.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DeskNotebookFragment.newInstance()).commitNow();
        RecyclerView list = desk.findViewById(R.id.list);
        // A RecyclerView makes no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // One row, because b42 is the only book with a bookmark and a note; its label counts the
        // single bookmark.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Rivers", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("1 bookmarks", ((TextView) row.findViewById(R.id.bookmarks)).getText().toString());

        row.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInputsActivityGeneric2.class.getName(), open.getComponent().getClassName());
        // The row opens the annotations screen with the project id p42, not the book id b42.
        assertEquals("p42", open.getStringExtra("arg_bookid"));

        NotebookFilterManager.setSearchText("oceans");
        // The notebook is refreshed by a shelf update event. No book matches "oceans", so the
        // empty-list placeholder shows; the search text is then cleared for other tests.
        EventsManager.getInstance().publishShelfContentUpdateEvent();
        assertEquals(View.VISIBLE, desk.findViewById(R.id.place_holder).getVisibility());
        NotebookFilterManager.setSearchText("");
    }

    /** Clicks the button of a shown SDK alert that bears this text. */
    private static void click(FragmentActivity activity, String tag, String text) {
        // Alerts are shown through fragment transactions, so pending ones are run before the tag
        // is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        GtAlertDialog alert = (GtAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, alert);
        // A breadth-first walk over the dialog's view tree finds the first Button whose text
        // equals the given text, wherever the layout nests it.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(alert.getDialog().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
                // Idling the main looper runs whatever the click posted, such as showing the next
                // alert, before the caller makes its checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int c = 0; c < ((android.view.ViewGroup) view).getChildCount(); c++) views.add(((android.view.ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void downloadChecksTheConnectionThenAsksOffWifi() throws IOException {
        write(root, "books/b44.json", "{\"id\": \"b44\", \"project_id\": \"p44\", \"title\": \"Lakes\"}");
        // The b44 package has an empty content list, enough to install it without any pages.
        zip(new File(root, "books/b44.zip"), "structure.json", "{\"version\": \"1\", \"book\": {\"meta\": {\"title\": \"Lakes\", \"format\": \"gt\"}, \"content\": []}}");
        signIn();
        Book book = bookInfos("b44");
        ContentManager.getInstance().addBook(book);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be put back once the no-connection alert
        // has been shown.
        android.net.NetworkInfo mobile = network.getActiveNetworkInfo();
        // With no active network and Wi-Fi disconnected, the service created next records that
        // there is no connection, so tryDownload shows the NO_CONNECTION alert.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        Robolectric.buildService(ConnectivityService.class).create();
        FragmentActivity desk = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        DownloadHelper.tryDownload(desk, book, AnalyticsEventBook.From.card);
        shadowOf(network).setActiveNetworkInfo(mobile);
        // The connection comes back before "Try again", so the retry gets past the connection
        // check and then asks about downloading off Wi-Fi.
        Robolectric.buildService(ConnectivityService.class).create();
        click(desk, "NO_CONNECTION", "Try again");
        // Nothing is installed until the user agrees in the NO_WIFI_CONNECTION alert.
        assertFalse(ContentManager.getInstance().isInstalledBookOnDevice("b44"));
        click(desk, "NO_WIFI_CONNECTION", "Download");

        await(() -> ContentManager.getInstance().isInstalledBookOnDevice("b44"));
    }

    @Test
    public void expiredSessionLogsOutAndSaysSo() throws Exception {
        signIn();
        ContentManager.getInstance().addBook(signIn());
        Intent intent = new Intent(app, UserInputsActivityGeneric2.class).putExtra("arg_bookid", "p42");
        ActivityController<UserInputsActivityGeneric2> opened = Robolectric.buildActivity(UserInputsActivityGeneric2.class, intent).setup();
        // Logging the session out on the server directly makes the next user request fail with
        // that token, while the client still holds it.
        HttpURLConnection logout = (HttpURLConnection) new URL(server.url() + "v2/logout").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("x-session", UsersManager.getInstance().getUserToken());
        assertEquals(200, logout.getResponseCode());

        // The callback does nothing; the test watches the effect, the user being signed out,
        // instead.
        UsersManager.getInstance().loadUserInfos(new com.talmelin.core.apis.core.APICallback<com.talmelin.core.apis.v2.login.APILoginResponseV2>() {
            @Override
            public void onSuccess(com.talmelin.core.apis.core.APIResponse<?> response) {
            }

            @Override
            public void onError(com.talmelin.core.apis.core.APIError error) {
            }
        });
        await(() -> !UsersManager.getInstance().hasLoggedUser(app));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the expired-session dialog has been shown, the manager no longer asks for the
        // message to be displayed.
        assertFalse(UsersManager.getInstance().needDisplayUserTokenExpiredMessage());
        opened.destroy();
    }

    @Test
    public void annotationsScreenKeepsTwoTabsAndAListThatUpdatesAfterAConfigChange() {
        ContentManager.getInstance().addBook(signIn());
        saveNote("Where it starts");
        Intent intent = new Intent(app, UserInputsActivityGeneric2.class).putExtra("arg_bookid", "p42");
        ActivityController<UserInputsActivityGeneric2> opened = Robolectric.buildActivity(UserInputsActivityGeneric2.class, intent).setup();
        UserInputsActivityGeneric2 screen = opened.get();
        await(() -> !screen.getUserInputs("all").isEmpty());
        AnnotationsListFragment list = AnnotationsListFragment.newInstance("all");
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        // The event is given directly to both the activity and the list fragment, so no event bus
        // is involved.
        screen.onEvent(new ConfigChangedEvent());
        list.onEvent(new ConfigChangedEvent());
        assertEquals(2, screen.getTabLayout().getTabCount());
        AnnotationsFiltersManager.saveFilter(new AnnotationsFiltersManager.Filter(false).setHighlights(true), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Under a filter that hides the note, the list shows its placeholder.
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.place_holder).getVisibility());
        AnnotationsFiltersManager.saveFilter(new AnnotationsFiltersManager.Filter(true), false);
        opened.destroy();
    }

    @Test
    public void collapsedAnnotationsComeBackInTheirOrder() {
        ContentManager.getInstance().addBook(signIn());
        saveNote("First");
        saveNote("Second");
        Intent intent = new Intent(app, UserInputsActivityGeneric2.class).putExtra("arg_bookid", "p42");
        ActivityController<UserInputsActivityGeneric2> opened = Robolectric.buildActivity(UserInputsActivityGeneric2.class, intent).setup();
        UserInputsActivityGeneric2 screen = opened.get();
        // Three rows: a page header followed by the two notes.
        await(() -> screen.getUserInputs("all").size() == 3);
        // The adapter works on a copy, so the final assertion compares it with the screen's own
        // list.
        ArrayList<UserInputItem> rows = new ArrayList<>(screen.getUserInputs("all"));
        AnnotationsListAdapter adapter = new AnnotationsListAdapter(screen, rows, 1);
        RecyclerView parent = new RecyclerView(screen);
        parent.setLayoutManager(new LinearLayoutManager(screen));
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, 0);
        // Position 0 is the page header, which holds the expand button.
        adapter.onBindViewHolder(header, 0);

        // The first click collapses the page's notes and the second brings them back. Afterwards
        // the rows must match the original list in both content and order.
        header.itemView.findViewById(R.id.expand).performClick();
        header.itemView.findViewById(R.id.expand).performClick();
        assertEquals(screen.getUserInputs("all"), rows);
        opened.destroy();
    }

    @Test
    public void networkWithoutCapabilitiesCountsAsNotConnected() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.Network active = network.getActiveNetwork();
        android.net.NetworkCapabilities capabilities = network.getNetworkCapabilities(active);
        // With null capabilities for the active network, the service built next must report no
        // connection.
        shadowOf(network).setNetworkCapabilities(active, null);

        Robolectric.buildService(ConnectivityService.class).create();
        assertFalse(ConnectivityService.isConnected());
        // The capabilities are restored and the service is created again, so the connected state
        // is back for other tests.
        shadowOf(network).setNetworkCapabilities(active, capabilities);
        Robolectric.buildService(ConnectivityService.class).create();
    }
}

/*
 * Drives the SDK's desk screen under plain Robolectric with BaseApplication as the application.
 * setUp writes a users file for the SSO key "key-ann" listing books b42 and b43, four book
 * descriptions and a zip for b43 into a temporary folder, serves it with BookServer and points the
 * lannetec.baseUrl property at it; tearDown clears the property and stops the server. Most tests
 * call signIn or openDesk, which mark Wi-Fi connected, sign in, open the desk through
 * WorkflowManager and wait until the shelf holds two books. Several tests rewrite the served files
 * mid-test to change what the server answers next.
 */
package com.talmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talmelin.core.ui.reader.ReaderFixture.await;
import static com.talmelin.core.ui.reader.ReaderFixture.bookInfos;
import static com.talmelin.core.ui.reader.ReaderFixture.write;
import static com.talmelin.core.ui.reader.ReaderFixture.zip;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigFilters;
import com.talmelin.core.events.app.NewConfigEvent;
import com.talmelin.core.events.shelf.RefreshDeskEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.SortManager;
import com.talmelin.core.managers.Indexation.IndexationManager;
import com.talmelin.core.managers.TermsAndConditionsManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.NotificationActivity;
import com.talmelin.core.ui.contentupdate.UpdatesActivityGeneric;
import com.talmelin.core.ui.desk.DeskActivityGeneric;
import com.talmelin.core.ui.desk.DeskFilterManager;
import com.talmelin.core.ui.desk.items.DeskItemsManager;
import com.talmelin.core.ui.shelf.BookShelfAdapter;
import com.talmelin.core.utils.FileUtils;
import com.talmelin.lannetec.LannetecManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.BookServer;

/** The desk reached from the workflow, its shelf filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeskScreenTest {

    /**
     * A fresh folder per test, removed by the rule afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private BookServer server;
    private File root;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        root = tmp.newFolder();
        // Only b42 and b43 are the user's; b44 is served but joins the list only when a test
        // rewrites users.json, and b45 never does.
        users("\"b42\", \"b43\"");
        write(root, "books/b42.json", "{\"id\": \"b42\", \"project_id\": \"p42\", \"title\": \"Rivers\", \"author\": \"Ann Lee\"}");
        // b43 carries an unzipped size of 2,400,000 bytes, which the download test compares with
        // free space.
        write(root, "books/b43.json", "{\"id\": \"b43\", \"project_id\": \"p43\", \"title\": \"Lakes\", \"unzipped_size\": 2400000}");
        write(root, "books/b44.json", "{\"id\": \"b44\", \"project_id\": \"p44\", \"title\": \"Seas\"}");
        write(root, "books/b45.json", "{\"id\": \"b45\", \"project_id\": \"p45\", \"title\": \"Not hers\"}");
        // Only b43 has a downloadable zip, holding a minimal structure.json with no content pages.
        zip(new File(root, "books/b43.zip"), "structure.json", "{\"version\": \"1\", \"book\": {\"meta\": {\"title\": \"Lakes\", \"format\": \"gt\"}, \"content\": []}}");
        server = new BookServer(root).start(0);
        System.setProperty("lannetec.baseUrl", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("lannetec.baseUrl");
        server.stop();
    }

    /**
     * Writes users.json mapping the SSO key to one user; books is the inside of the JSON array, so
     * callers pass quoted ids separated by commas.
     */
    private void users(String books) throws IOException {
        write(root, "users.json", "{\"key-ann\": {\"id\": 7, \"firstname\": \"Ann\", \"lastname\": \"Lee\", \"books\": [" + books + "]}}");
    }

    /**
     * Breadth-first search from root with a queue, so the match nearest the root wins; throws
     * AssertionError when no view of the type exists.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) return (T) view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Titles in the adapter's order, which is the order the shelf shows them.
     */
    private static List<String> titles(RecyclerView shelf) {
        List<String> titles = new ArrayList<>();
        for (com.talmelin.core.models.book.v2.Book book : ((BookShelfAdapter) shelf.getAdapter()).getContents()) titles.add(book.getTitle());
        return titles;
    }

    /**
     * Measures at exactly 1000 by 2000 pixels and lays out, so the RecyclerView inside creates its
     * rows; before a layout it has no children to read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    /**
     * Set by openDesk and read by the tests after it.
     */
    private ActivityController<DeskActivityGeneric> deskController;
    private DeskActivityGeneric desk;
    private RecyclerView shelf;

    private void signIn() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked connected before ConnectivityService is created, so the SDK sees a
        // network from its first check.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LannetecManager.initApplication(app);
        Robolectric.buildService(ConnectivityService.class).create();
        LannetecManager.getInstance().setBaseUrl("https://reader-api.example/");
        LannetecManager.getInstance().setSSOKey("key-ann");
        bookInfos("b42");
    }

    /** Ann signs in; the workflow's "desk" screen opens and its shelf is filled from the server. */
    private void openDesk() {
        signIn();
        // A plain activity serves as the starting point for displayView; the desk intent it starts
        // is then taken from the application's started-activity queue.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WorkflowManager.getInstance().displayView(from, "desk", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeskActivityGeneric.class.getName(), intent.getComponent().getClassName());
        deskController = Robolectric.buildActivity(DeskActivityGeneric.class, intent).setup();
        desk = deskController.get();
        // The library item's fragment is found by tag and its view laid out, so the RecyclerView
        // inside it has rows.
        View shelfPage = desk.getSupportFragmentManager().findFragmentByTag("GT_DESK_ITEM_LIBRARY").getView();
        layout(shelfPage);
        shelf = find(shelfPage, RecyclerView.class);
        // The shelf is filled after the server answers, so the wait lasts until both of the user's
        // books are listed.
        await(() -> titles(shelf).size() == 2);
    }

    @Test
    public void deskShowsTheConfiguredItemsAndTheUsersBooks() {
        openDesk();

        Menu items = ((BottomNavigationView) desk.findViewById(R.id.bottom_navigation)).getMenu();
        // Exactly three desk items are configured, in this order.
        assertEquals(3, items.size());
        assertEquals("Library", items.getItem(0).getTitle().toString());
        assertEquals("Notebook", items.getItem(1).getTitle().toString());
        assertEquals("Statistics", items.getItem(2).getTitle().toString());
        // b45 is on the server but not Ann's
        assertEquals(List.of("Lakes", "Rivers"), titles(shelf));
    }

    @Test
    public void topBarSearchNarrowsTheShelf() {
        openDesk();

        // "ann" matches only b42, whose author field holds it in other case; Lakes has no author.
        // Clearing the query brings both books back.
        desk.getSearchView().setQuery("ann", false);
        assertEquals(List.of("Rivers"), titles(shelf));
        desk.getSearchView().setQuery("", false);
        assertEquals(2, titles(shelf).size());
    }

    @Test
    public void pullToRefreshLoadsTheShelfAgain() throws IOException {
        openDesk();
        // users.json is rewritten after the desk is open, so only a reload can show b44.
        users("\"b42\", \"b43\", \"b44\"");

        // The refresh is started by posting the event with state Started on the bus rather than by
        // a swipe.
        EventsManager.getEventBus().post(new RefreshDeskEvent(RefreshDeskEvent.State.Started));
        await(() -> titles(shelf).size() == 3);
        assertEquals(List.of("Lakes", "Rivers", "Seas"), titles(shelf));
    }

    @Test
    public void downloadButtonInstallsTheBookWhenThereIsSpaceForIt() {
        openDesk();
        // The shelf is laid out itself so its first row exists; that row is Lakes, the only book
        // with a zip.
        layout(shelf);
        Button download = shelf.getChildAt(0).findViewById(R.id.download);
        assertEquals("Lakes", ((TextView) shelf.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Download", download.getText().toString());

        // 4 KB free for a book of 2.4 MB: the desk says so, nothing downloads
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1, 1);
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The desk shows its NOT_ENOUGH_SPACE_AVAILABLE fragment, and the unchanged button text
        // shows no download began.
        assertTrue(desk.getSupportFragmentManager().findFragmentByTag("NOT_ENOUGH_SPACE_AVAILABLE").isAdded());
        assertEquals("Download", download.getText().toString());

        // 1000 available blocks at the 4 KB per block implied above give about 4.1 MB, more than
        // the book's 2,400,000 bytes, so this click downloads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        download.performClick();
        // Installation finishes off the click, so both the installed state and the button's change
        // to Open are waited for.
        await(() -> ContentManager.getInstance().isInstalledBookOnDevice("b43"));
        await(() -> "Open".equals(download.getText().toString()));
    }

    @Test
    public void newerVersionOfAnInstalledBookIsOfferedInstalledAndSearchedOnce() throws Exception {
        // b42 is installed without opening the desk: an SdkFixture zip is announced as a finished
        // download, then indexed until "river" gives two matches.
        signIn();
        File installed = tmp.newFile("b42.zip");
        SdkFixture.bookZip(installed);
        EventsManager.getInstance().publishDownloadEndEvent("b42", installed.getPath());
        await(() -> ContentManager.getInstance().isInstalledBookOnDevice("b42"));
        Book book = ContentManager.getInstance().getBook("b42");
        await(() -> IndexationManager.getInstance().searchMatches(book, "river").size() == 2);
        // the server lists version 2 of the book
        write(root, "books/b42.json", "{\"id\": \"b42\", \"project_id\": \"p42\", \"title\": \"Rivers\", \"version\": \"2\"}");
        // Version 2 has two pages and each holds "river" once, so river still counts 2 while
        // "estuary" appears only on page 2, giving 1.
        zip(new File(root, "books/b42.zip"), "structure.json", "{\"version\": \"1\", \"book\": {\"meta\": {\"title\": \"Rivers\", \"format\": \"gt\"},"
                + " \"content\": [{\"id\": \"p1.html\", \"href\": \"p1.html\"}, {\"id\": \"p2.html\", \"href\": \"p2.html\"}]}}",
                "p1.html", "<p>Every river starts at a spring.</p>", "p2.html", "<p>The estuary meets the river.</p>");

        openDesk();
        // The update offer is a platform DialogFragment, so it lives in getFragmentManager rather
        // than the support manager; executing pending transactions makes it findable by tag.
        desk.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment offer = (android.app.DialogFragment) desk.getFragmentManager().findFragmentByTag("AppUpdateAvailableDialog");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        UpdatesActivityGeneric updates = Robolectric.buildActivity(UpdatesActivityGeneric.class, intent).setup().get();
        // Starts the update from UpdatesActivityGeneric; the wait lasts until the new page's word
        // is indexed.
        updates.findViewById(R.id.update).performClick();

        await(() -> IndexationManager.getInstance().searchMatches(book, "estuary").size() == 1);
        assertEquals(2, IndexationManager.getInstance().searchMatches(book, "river").size());

        // as in a new process: the SDK's book list is empty, the installed files stay; the desk lists the books again
        Field books = ContentManager.class.getDeclaredField("books");
        // The private books map is emptied by reflection to mimic a fresh process; the refresh
        // then rebuilds it, and waiting for b43 shows the reload ran. No pending update and
        // version "2" for b42 show the installed version was read back.
        books.setAccessible(true);
        ((Map<?, ?>) books.get(ContentManager.getInstance())).clear();
        EventsManager.getEventBus().post(new RefreshDeskEvent(RefreshDeskEvent.State.Started));
        await(() -> ContentManager.getInstance().getBook("b43") != null);
        assertFalse(ContentManager.getInstance().hasBookUpdatesAvailable());
        assertEquals("2", ContentManager.getInstance().getBook("b42").getVersion());
    }

    @Test
    public void newTermsVersionMustBeAcceptedOnTheDesk() {
        openDesk();
        // config.json with a terms link at version 2, which Ann never accepted
        JsonObject config = JsonParser.parseString(FileUtils.readFileToStringFromAssets(app, "config.json")).getAsJsonObject();
        // The links are replaced by one terms link at version 2, served from the server's terms
        // path.
        config.add("links", JsonParser.parseString("[{\"type\": \"terms\", \"url\": \"" + server.url() + "terms\", \"version\": \"2\"}]"));
        EventsManager.getEventBus().post(new NewConfigEvent(config.toString()));

        // Back in the foreground (of an app the splash screen started) the user API is asked for
        // her accepted version, then the desk asks
        deskController.windowFocusChanged(true);
        // init then movedToForeground, as on a return to the foreground; the dialog appears only
        // after the accepted version comes back.
        BaseApplication.getInstance().init();
        BaseApplication.getInstance().movedToForeground();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The terms dialog cannot be dismissed without an answer.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TermsAndConditionsManager.getInstance().hasNewTermsAndConditionsToValidate());

        // a recreated desk checks again on resume: nothing left to accept
        deskController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // One dialog in total shows the recreated desk found nothing left to accept and showed no
        // second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newContentOfADisabledItemOpensTheDefaultItem() {
        signIn();
        // A notification with a title and body, opened as if tapped, must lead to the desk.
        Intent notification = new Intent(app, NotificationActivity.class).putExtra("title", "New unit").putExtra("body", "Unit 2");
        Robolectric.buildActivity(NotificationActivity.class, notification).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeskActivityGeneric.class.getName(), intent.getComponent().getClassName());

        // config.json: assignments off
        ActivityController<DeskActivityGeneric> controller = Robolectric.buildActivity(DeskActivityGeneric.class, intent).setup();
        // With assignments off, the desk falls back to the library item and shows it.
        assertEquals("GT_DESK_ITEM_LIBRARY", controller.get().getCurrentFragmentKey());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("GT_DESK_ITEM_LIBRARY").isVisible());
        controller.pause().stop();
        // The desk item is static state, reset so later tests open the default item.
        BaseApplication.setDeskItem("");
    }

    @Test
    public void backAfterSwitchingItemsLeavesTheDesk() {
        openDesk();
        ((BottomNavigationView) desk.findViewById(R.id.bottom_navigation)).setSelectedItemId("GT_DESK_ITEM_NOTEBOOK".hashCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(desk.getSupportFragmentManager().findFragmentByTag("GT_DESK_ITEM_NOTEBOOK").isVisible());

        // Back after a switch finishes the desk at once instead of returning to the library; the
        // notebook stays the visible item.
        desk.onBackPressed();
        assertTrue(desk.isFinishing());
        assertTrue(desk.getSupportFragmentManager().findFragmentByTag("GT_DESK_ITEM_NOTEBOOK").isVisible());
    }

    @Test
    public void anEnabledAssignmentsItemOpens() {
        signIn();
        // The config singleton outlives the test, so finally switches assignments off again and
        // recomputes the enabled items.
        ConfigManager.getInstance().getConfigApp().screens.assignments.enabled = true;
        DeskItemsManager.getInstance().updateEnabledItems();
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            WorkflowManager.getInstance().displayView(from, "desk", false);
            desk = Robolectric.buildActivity(DeskActivityGeneric.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((BottomNavigationView) desk.findViewById(R.id.bottom_navigation)).setSelectedItemId("GT_DESK_ITEM_ASSIGNMENT".hashCode());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(desk.getSupportFragmentManager().findFragmentByTag("GT_DESK_ITEM_ASSIGNMENT").isVisible());
        } finally {
            ConfigManager.getInstance().getConfigApp().screens.assignments.enabled = false;
            DeskItemsManager.getInstance().updateEnabledItems();
        }
    }

    @Test
    public void shelfSortedByLastOpenedNewestFirstPutsNeverOpenedBooksLast() {
        Book never = new Book("b1");
        Book opened = new Book("b2");
        // Only b2 has a last-open date; b1 has none.
        opened.setLastOpenDate(new Date(1000));
        ArrayList<Book> books = new ArrayList<>(Arrays.asList(never, opened));

        // false sorts newest first: the opened book comes first and the never-opened one last.
        SortManager.doSort(books, "lastOpenDate", false);
        assertEquals(Arrays.asList(opened, never), books);
    }

    @Test
    public void aCheckGroupInAndModeSelectsEachCheckedItem() {
        signIn();
        // An AND group where level=1 and level=2 are selected and level=3 is not; the selected
        // filters must be exactly the first two items, in order.
        ConfigFilters filters = new Gson().fromJson("[{\"type\": \"group_checks\", \"filter\": \"AND\", \"items\": [{\"filter\": \"level=1\", \"selected\": true},"
                + " {\"filter\": \"level=2\", \"selected\": true}, {\"filter\": \"level=3\"}]}]", ConfigFilters.class);
        DeskFilterManager.getInstance().setFilters(ContentManager.Origin.SHELF, DeskFilterManager.USER_FILTERS, filters);

        ConfigFilters selected = DeskFilterManager.getInstance().getSelectedFilters(ContentManager.Origin.SHELF, DeskFilterManager.USER_FILTERS);
        assertEquals(filters.get(0).items.subList(0, 2), selected);
    }
}

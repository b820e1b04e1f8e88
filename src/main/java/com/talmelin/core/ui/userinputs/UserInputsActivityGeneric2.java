/*
 * Shows the user inputs of one book in two swipeable tabs: one tab holds all inputs, the other
 * holds bookmarks, and each page is an AnnotationsListFragment. On resume, and on shelf or
 * annotation reload events, loadRunnable runs on a background thread. It loads raw inputs into
 * loadedInputs and resets the per-tab lists in inputsByTab while holding the inputsByTab lock.
 * Back on the UI thread, updateData filters, sorts and groups each tab into header and item rows,
 * then writes the counts into the tab titles. The fragments read these lists back through
 * getUserInputs. The filter, sorter, item-menu and note bottom sheets are looked up by tag and
 * created only when none exists.
 */
package com.talmelin.core.ui.userinputs;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.events.content.ShelfContentChangedEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.userinputs.BookmarkManager;
import com.talmelin.core.managers.userinputs.UserInputsManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.notifications.NotificationsEngine;
import com.talmelin.core.ui.BaseActivity;
import com.talmelin.core.ui.GtAlertDialogs;
import com.talmelin.core.utils.StringUtils;
import com.talmelin.core.utils.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list fragments call back into this activity through the listener interface: getUserInputs
 * and getDisplayMode supply their data and layout, while onOpenInReader and onUserInputMenu handle
 * taps on items.
 */
public class UserInputsActivityGeneric2 extends BaseActivity implements AnnotationsListFragment.UserInputsListInteractionListener {
    public static final String ARG_BOOK_TITLE = "title";
    public static final String ARG_BOOK_ID = "arg_bookid";
    public static final String ARG_SELECTED_TAB_INDEX = "tab_index";

    /**
     * Raw inputs keyed by tab type, as returned by UserInputsManager. The map is replaced on every
     * load, and sortAndFilterItems only reads copies of its lists.
     */
    private HashMap<String,ArrayList<UserInputItem>> loadedInputs;
    /**
     * Display rows keyed by tab type, with header rows mixed in among the items. The map object
     * also serves as the lock shared by the loader thread and the UI thread. Each list is cleared
     * and refilled in place, so a reference returned earlier by getUserInputs shows the latest
     * rebuild.
     */
    private HashMap<String, ArrayList<UserInputItem>> inputsByTab = new HashMap<>();
    private Book book;

    private String title;
    private String bookId;
    /**
     * True only when a full Book could be resolved. Without a book, pages cannot be resolved, so
     * the Content sort is dropped and the sorter sheet is told about it.
     */
    private boolean hasBook;
    private String bookVersion;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabPagerAdapter pagerAdapter;
    private ProgressBar progressBar;

    private AnnotationsSortersBottomSheet sortersSheet;
    private AnnotationsFiltersBottomSheet filtersSheet;
    private AnnotationsMenuBottomSheet menuSheet;
    private AnnotationsNoteBottomSheet noteSheet;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Localization keys whose strings are format patterns taking the tab's item count. The index
     * in this list matches the tab position.
     */
    private ArrayList<String> tabTitleKeys = new ArrayList<>(
            Arrays.asList(
                    "GT_USER_INPUTS_ALL_COUNT",
                    "GT_USER_INPUTS_BOOKMARKS_COUNT"
            )
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needRestartApp()) return;

        // The caller may pass a title; otherwise a translated default is used.
        title= getIntent().getExtras().getString(ARG_BOOK_TITLE);
        if (title == null) {
            title = LocalizationManager.getInstance().translateString("GT_USER_INPUTS_TOP_BAR_TITLE");
        }

        // A book already open in ReaderEngine takes precedence over the id passed in the intent.
        if (getCurrentBook() != null) {
            bookId = getCurrentBook().getProjectId();
        } else {
            bookId = getIntent().getExtras().getString(ARG_BOOK_ID);
        }

        // Filters are reset each time the screen is created, so a filter chosen on an earlier
        // visit does not hide inputs here.
        AnnotationsFiltersManager.clear();
        if (getCurrentBook() != null) {
            book = getCurrentBook();
            bookVersion = book.getVersion();
        } else {
            // The project entry supplies the version used by the note sheet. The full book is
            // loaded separately by id and may come back null.
            Book project = ContentManager.getInstance().getProject(getIntent().getExtras().getString(ARG_BOOK_ID));
            bookVersion = project.getVersion();
            book = ContentManager.getInstance().loadBook(project.getId());
        }
        hasBook = (book != null);
        // Content sorting groups items by book page, which needs a loaded book, so the sort falls
        // back to Newest when no book is available.
        if (!hasBook && AnnotationsSortersManager.getCurrentSort() == AnnotationsSortersManager.SortMethod.Content) {
            AnnotationsSortersManager.saveSort(AnnotationsSortersManager.SortMethod.Newest, false);
        }

        setContentView(R.layout.annotations_activity_generic);
        fullscreenActivity();

        // Set up the views
        setupViews();
    }

    public Book getCurrentBook() {
        return ReaderEngine.getInstance().getBook();
    }

    // region Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_inputs_menu_generic, menu);

        // Assumes the filter action is the first menu item. It is shown only on tab 0, because
        // filtering is applied only to the "all" tab.
        MenuItem filter = menu.getItem(0);
        filter.setVisible(tabLayout.getSelectedTabPosition() == 0);
        if (AnnotationsFiltersManager.isEnabled()) {
            int color = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
            // The icon is mutated before tinting so the colour filter does not change other users
            // of the same drawable. The primary-colour tint marks the filter as active.
            filter.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            showFiltersSheet();
        } else if (item.getItemId() == R.id.action_sort) {
            showSortersSheet();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
    // endregion

    // region Config changed

    @Override
    public void onResume() {
        super.onResume();

        // The activity closes when new content is pending, but the load below is still started.
        if (NotificationsEngine.getInstance().hasNewContent()) {
            finish();
        }

        // Every resume reloads inputs on a fresh thread, so edits made elsewhere appear when the
        // user returns.
        Thread thread = new Thread(loadRunnable);
        thread.start();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        title = savedInstanceState.getString(ARG_BOOK_TITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString(ARG_BOOK_TITLE, title);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void setUI() {
        // The enabled flag read here comes from the remote app config for the user-inputs screen.
        isEnabled = ConfigManager.getInstance().getConfigApp().screens.userInputs.enabled;
    }

    /**
     * Must run on the UI thread because it touches tabLayout. Each tab's rows are rebuilt under
     * the shared lock. The count shown is the number of items left after filtering, not counting
     * header rows: for example, 5 loaded inputs of which the filter keeps 3 give a count of 3.
     */
    protected void updateData() {
        int total;
        for (int i = 0; i < 2; i++) {
            String tabType = tabType(i);
            synchronized (inputsByTab) {
                total = sortAndFilterItems(tabType);
            }

            tabLayout.getTabAt(i).setText(
                    String.format(
                            StringUtils.getString(tabTitleKeys.get(i)),
                            total));
        }

        // Tells the list fragments that the shared lists have been rebuilt.
        EventsManager.getEventBus().post(new AnnotationsChangeEvent());
    }

    /**
     * Selecting a tab fires the tab listener set up in setupViews, which moves the pager to the
     * matching page.
     */
    protected void selectTabItem(int position) {
        tabLayout.getTabAt(position).select();
    }

    // endregion

    // region BottomSheets

    private void showFiltersSheet() {
        // A sheet that already exists under this tag, for example one restored by the
        // FragmentManager, is shown again instead of a second instance being added.
        filtersSheet = (AnnotationsFiltersBottomSheet) getSupportFragmentManager().findFragmentByTag("AnnotationsFiltersBottomSheet");
        if (filtersSheet == null) {
            filtersSheet = AnnotationsFiltersBottomSheet.newInstance();
        }
        filtersSheet.show(getSupportFragmentManager(), "AnnotationsFiltersBottomSheet");
    }

    private void showSortersSheet() {
        sortersSheet = (AnnotationsSortersBottomSheet) getSupportFragmentManager().findFragmentByTag("AnnotationsSortersBottomSheet");
        if (sortersSheet == null) {
            // The sheet is built with hasBook, in line with the fallback away from the Content
            // sort in onCreate.
            sortersSheet = AnnotationsSortersBottomSheet.newInstance(hasBook);
        }
        sortersSheet.show(getSupportFragmentManager(), "AnnotationsSortersBottomSheet");
    }

    @Override
    public void onUserInputMenu(final UserInputItem item) {
        menuSheet =
            (AnnotationsMenuBottomSheet) getSupportFragmentManager()
                .findFragmentByTag("AnnotationsMenuBottomSheet");
        if (menuSheet == null) {
            // Adding a note and editing one both open the same note sheet for the item.
            menuSheet = AnnotationsMenuBottomSheet.newInstance(
                item,
                new AnnotationsMenuBottomSheet.NoteListener() {
                    @Override
                    public void onAddNote(UserInputItem item) {
                        showNoteSheet(item);
                    }

                    @Override
                    public void onEditNote(UserInputItem item) {
                        showNoteSheet(item);
                    }
                }
            );
        }
        menuSheet.show(getSupportFragmentManager(), "AnnotationsMenuBottomSheet");
    }

    private void showNoteSheet(final UserInputItem item) {
        noteSheet = (AnnotationsNoteBottomSheet) getSupportFragmentManager().findFragmentByTag("AnnotationsNoteBottomSheet");
        if (noteSheet == null) {
            // The note sheet receives the book version taken in onCreate.
            noteSheet = AnnotationsNoteBottomSheet.newInstance(item, bookVersion);
        }
        noteSheet.show(getSupportFragmentManager(), "AnnotationsNoteBottomSheet");
    }


    // endregion




    // region Events

    @Override
    public void onOpenInReader(UserInputItem selectedUserInput) {
        // Content is set during groupItems and stays null when no book is loaded or the input's
        // page cannot be found in it, so the input cannot be opened.
        if (selectedUserInput.getContent() == null) {
            GtAlertDialogs.alertAccessAnnotation(getSupportFragmentManager());
        } else if (ReaderEngine.getInstance().getBook() != null || ReaderEngine.getInstance().getAssignment() != null) {
            Intent result = new Intent();
            result.putExtra("result_object", selectedUserInput);
            setResult(RESULT_OK, result);
            finish();
        } else {
            UserInputsUtils.openBookWithUserInput(this, selectedUserInput);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent event) {
        // A config change can alter colours and texts, so the toolbar, pager and tabs are rebuilt.
        setupViews();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent event) { }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShelfContentChangedEvent event){
        // A change in shelf content can add or remove inputs, so a full reload runs off the UI
        // thread.
        Thread thread = new Thread(loadRunnable);
        thread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnnotationsNeedToUpdateEvent event){
        // A full reload is needed only when the stored inputs changed. For a new sort or filter,
        // the rows are rebuilt from the inputs already loaded, and the menu is redrawn to update
        // the filter icon tint.
        if (event.needReloadAnnotations()) {
            Thread thread = new Thread(loadRunnable);
            thread.start();
        } else {
            invalidateOptionsMenu();
            updateData();
        }
    }

    // endregion

    // A FragmentStateAdapter that returns an AnnotationsListFragment for each tab
    private class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page shows the tab type at the same position, so page and tab indexes stay
            // aligned.
            return AnnotationsListFragment.newInstance(tabType(position));
        }

        @Override
        public int getItemCount() {
            // Two pages, matching the two tabs added in setupViews and the two loops that iterate
            // over tabs.
            return 2;
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Maps a tab position to the key used in both loadedInputs and inputsByTab: position 0 maps to
     * "all", position 1 to the bookmark type reported by BookmarkManager, and any other position
     * to null.
     */
    private String tabType(int position) {
        switch (position) {
            case 0:
                return "all";
            case 1:
                return BookmarkManager.getInstance().getType();
            default:
                return null;
        }
    }

    // region UserInputsListInteractionListener interface


    @Override
    public ArrayList<UserInputItem> getUserInputs(String sortingType) {
        // Returns the live list held in inputsByTab rather than a copy. A new empty list is
        // returned when the tab has no entry yet, as before the first load finishes.
        synchronized (inputsByTab) {
            if (inputsByTab != null && inputsByTab.get(sortingType) != null) {
                return inputsByTab.get(sortingType);
            }
            return new ArrayList<>();
        }
    }

    @Override
    public int getDisplayMode(String inputType) {
        // Returns 2 for the "all" tab under Content sort (page headers), 1 for the "all" tab under
        // any other sort (date headers), and 3 for the bookmark tab.
        return (inputType == "all" ?
                (AnnotationsSortersManager.getCurrentSort() == AnnotationsSortersManager.SortMethod.Content ?
                        2 :
                        1) :
                3);
    }

    /**
     * The item, main and default colours are read from the generic template of the user-inputs
     * screen config each time they are requested.
     */
    public int getItemColor() {
        return ConfigManager.getInstance().getConfigApp().screens.userInputs.templates.generic.tabTextColorSelected.getValue();
    }

    public int getMainColor() {
        return ConfigManager.getInstance().getConfigApp().screens.userInputs.templates.generic.backgroundColor.getValue();
    }

    public int defaultColor() {
        return ConfigManager.getInstance().getConfigApp().screens.userInputs.templates.generic.tabTextColorNormal.getValue();
    }


    // endregion

    private void setupViews() {
        // Called both from onCreate and after a config change, so old tab listeners, tabs and the
        // previous page callback are removed before new ones are added. Otherwise each call would
        // stack duplicate handlers.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(
                LocalizationManager.getInstance().translateString(
                        "GT_USER_INPUTS_GO_BACK_ACCESS_LABEL"));
        getSupportActionBar().setTitle(title);
        setupActionBar(true);

        int accent = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(accent));

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);


        tabLayout = findViewById(R.id.tabs);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        // Keeps the tabs and pager in sync both ways: selecting a tab moves the pager, and swiping
        // the pager selects the tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The menu is redrawn so the filter item's visibility follows the selected tab.
                invalidateOptionsMenu(); // Redraw menu
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        int color = ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
        tabLayout.setSelectedTabIndicatorColor(accent);
        tabLayout.setTabTextColors(color, accent);

        // Initialize tabs
        for (int i = 0; i < 2; i++) {
            // Counts start at 0 until the first load finishes and updateData fills in the real
            // totals.
            tabLayout.getTabAt(i).setText(
                    String.format(
                            StringUtils.getString(tabTitleKeys.get(i)), 0));
        }

        // Select the desired tab
        if (getIntent().getExtras() != null) {
            // getInt yields 0 when the extra is missing. Only positive indexes need selecting,
            // since tab 0 is selected by default.
            int selectedTabIndex = getIntent().getExtras().getInt(ARG_SELECTED_TAB_INDEX);
            if (selectedTabIndex > 0) {
                selectTabItem(selectedTabIndex);
            }
        }
    }

    /**
     * Works on a copy of the loaded list, so filtering and sorting never change loadedInputs. Both
     * maps must already hold the tab's key, as set up by loadRunnable. The return value excludes
     * header rows: for example, 4 inputs on 2 pages under Content sort fill the target with 6 rows
     * and return 4.
     */
    private int sortAndFilterItems(String tabType) {
        ArrayList<UserInputItem> sortedItems = new ArrayList<>(loadedInputs.get(tabType));

        int size = sortedItems.size();
        if (size == 0) return 0;

        // Only the "all" tab is filtered; the bookmark tab is only sorted.
        if (tabType == "all") {
            AnnotationsFiltersManager.filter(sortedItems);
        }

        AnnotationsSortersManager.sort(sortedItems);

        ArrayList<UserInputItem> targetItems = inputsByTab.get(tabType);
        targetItems.clear();

        groupItems(
            targetItems,
            sortedItems,
            AnnotationsSortersManager.getCurrentSort(),
            tabType == "all");

        return sortedItems.size();
    }

    /**
     * A header is started whenever an item's page id (under Content sort) or its rounded update
     * time (under other sorts) differs from the previous item's. One header per group therefore
     * relies on the items being sorted first.
     */
    private void groupItems(
            ArrayList<UserInputItem> targetItems,
            ArrayList<UserInputItem> sourceItems,
            AnnotationsSortersManager.SortMethod sortMethod,
            boolean addHeaders) {

        String lastPageId = "";
        Long lastUpdate = 0L;
        UserInputItem header = null;
        Content content;

        for (UserInputItem userInput : sourceItems) {
            content = null;

            // The input's page id is a URL, so the page part is extracted before the lookup in the
            // book.
            if (book != null) {
                content = book.getPageWithId(
                        UrlUtils.extractPageFromUrl(userInput.getPageId()));
            }
            // When the config flag is on and the page is not found, the book may map the id back
            // to an older page id to try instead.
            if (book != null && (content == null) && ConfigManager
                    .getInstance()
                    .getInternalConfig()
                    .fixNewPageIdEnabled) {
                String oldPageId = book.getOriginalPageIdIfNeeded(userInput.getPageId());
                if (oldPageId != null) {
                    content = book.getPageWithId(oldPageId);
                }
            }

            if (addHeaders) {
                if (sortMethod == AnnotationsSortersManager.SortMethod.Content) {
                    if (!lastPageId.equals(userInput.getPageId())) {
                        lastPageId = userInput.getPageId();

                        // Page headers use the page's title when it resolved, and otherwise the
                        // input's own title.
                        header = new UserInputItem(UserInputItem.Type.HEADER, "", "");
                        header.setTitle(content != null ? content.getTitle() : userInput.getTitle());
                        targetItems.add(header);
                    }
                } else {
                    if (!lastUpdate.equals(userInput.getLastUpdateRounded())) {
                        lastUpdate = userInput.getLastUpdateRounded();

                        header = new UserInputItem(UserInputItem.Type.HEADER, "", "");
                        // Date headers show the abbreviated month, the day and the year in the
                        // current app language, formatted in UTC so the grouping key and the label
                        // agree.
                        SimpleDateFormat exportDF =
                                new SimpleDateFormat(
                                        "MMM d, yyyy",
                                        new Locale(LocalizationManager.getInstance().getCurrentLanguage()));
                        exportDF.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String exportDFString = exportDF.format(userInput.getLastUpdateRounded());
                        header.setTitle(exportDFString);
                        targetItems.add(header);
                    }
                }

                // Set the current item as a child of the header item
                userInput.setHeader(header);
                header.addChild(userInput);
            }

            // Content is written on every pass, including null, which replaces any value from an
            // earlier load.
            userInput.setContent(content);

            targetItems.add(userInput);
        }
    }

    /**
     * Runs off the UI thread, so every view change goes through runOnUiThread. The load and the
     * reset of the tab lists happen under the inputsByTab lock, so getUserInputs and updateData
     * never see a half-replaced state. The fresh empty lists are filled afterwards by updateData
     * in showContent.
     */
    private Runnable loadRunnable = new Runnable() {
        private void showProgress() {
            viewPager.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        private void showContent() {
            updateData();
            invalidateOptionsMenu();
            progressBar.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            runOnUiThread(() -> showProgress());

            synchronized(inputsByTab) {
                // A blank book id is passed as null rather than as the blank string.
                loadedInputs = UserInputsManager.getInstance().loadUserInputsForBook2(
                        StringUtils.isBlank(bookId) ? null : bookId);

                inputsByTab.clear();
                String tabType;
                for (int i = 0; i < 2; i++) {
                    tabType = tabType(i);
                    inputsByTab.put(tabType, new ArrayList<>());
                }
            }

            runOnUiThread(() -> showContent());
        }
    };
}

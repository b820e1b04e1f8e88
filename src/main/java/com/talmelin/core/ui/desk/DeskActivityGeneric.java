/*
 * Runs the desk screen: a bottom navigation bar switches between one fragment per enabled desk
 * item, while the toolbar and options menu are rebuilt from the selected item's configuration.
 * onCreate calls initViews, which sets up the toolbar and fragments, and then
 * setupBottomNavigation, whose initial selection goes through onNavigationItemSelected to
 * deselectFragment and selectFragment; these hide and show fragments with transactions and
 * invalidate the options menu so onCreateOptionsMenu rebuilds it for the new item. The selection
 * state is currentFragmentKey, the fragments map keyed by item id, and itemsByHash keyed by the
 * id's hash code, which is also the bottom menu item id and badge key. Event-bus subscribers on
 * the main thread refresh badges, toggle the in-app loader, show toasts and drive the store
 * loading and desk refresh cycle. A static reference exposes the live instance to other code.
 */
package com.talmelin.core.ui.desk;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.config.v4.app.ConfigAppScreens;
import com.talmelin.core.config.v4.app.ConfigAppTopBarMenuItem;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.database.preferences.UserPreferences;
import com.talmelin.core.databinding.DeskActivityBinding;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.ConnectivityEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.events.app.ScreenEvent;
import com.talmelin.core.events.app.TermsAndConditionsEvent;
import com.talmelin.core.events.download.DownloadEndEvent;
import com.talmelin.core.events.inapp.BookBoughtEvent;
import com.talmelin.core.events.inapp.InAppLoaderEvent;
import com.talmelin.core.events.inapp.PurchaseErrorEvent;
import com.talmelin.core.events.inapp.PurchaseValidationEvent;
import com.talmelin.core.events.inapp.RestorePurchaseEvent;
import com.talmelin.core.events.installation.InstallationEndEvent;
import com.talmelin.core.events.shelf.FilterChangedEvent;
import com.talmelin.core.events.shelf.NewLicenseSoonToExpireEvent;
import com.talmelin.core.events.shelf.RefreshDeskEvent;
import com.talmelin.core.events.content.ShelfContentChangedEvent;
import com.talmelin.core.events.shelf.StoreContentChangedEvent;
import com.talmelin.core.managers.AssignmentCorrectionManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.FontManager;
import com.talmelin.core.managers.LicenseManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.StatsManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.managers.TermsAndConditionsManager;
import com.talmelin.core.managers.UserPreferencesManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.store.StoreManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.notifications.NotificationsEngine;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.GtAlertDialogs;
import com.talmelin.core.ui.ShelfBaseActivity;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.contentupdate.AppUpdateAvailableDialog;
import com.talmelin.core.ui.contentupdate.UpdatesActivityGeneric;
import com.talmelin.core.ui.desk.events.DeskItemNotificationEvent;
import com.talmelin.core.ui.desk.items.DeskBaseFragment;
import com.talmelin.core.ui.desk.items.DeskItemsManager;
import com.talmelin.core.ui.desk.items.IDeskItem;
import com.talmelin.core.ui.desk.items.IDeskItemUI;
import com.talmelin.core.ui.userinputs.OnUserInputsInteractionListener;
import com.talmelin.core.ui.userinputs.UserInputsUtils;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.InAppHelper;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the user-inputs listener so bookmark, highlight and note clicks from user-input lists
 * are routed through this activity.
 */
public class DeskActivityGeneric extends ShelfBaseActivity implements OnUserInputsInteractionListener {

    /*************************************************************************************

     Vars

     *************************************************************************************/

    public static final String TAG = "DeskActivityGeneric";
    /**
     * Set in onCreate only after the user-token check passes, and cleared in onDestroy only if it
     * still points at that instance, so a newer instance created before an older one is destroyed
     * keeps its reference.
     */
    private static DeskActivityGeneric currentActivity;

    private BottomNavigationView bottomNavigation;
    /**
     * Id of the selected desk item. It is the key into fragments, the tag its fragment is added
     * under, and its hashCode is the bottom menu item id.
     */
    private String currentFragmentKey;
    /**
     * Passed to StoreManager.getLastContents in onStart and then reset there, so each true value
     * is consumed by one start. It is set on first creation, on recreation when notifications
     * report new content, and after onStart switches item for new content.
     */
    private boolean newContentPending;

    /**
     * True from the LOADING state until LOADING_SUCCESS or LOADING_ERROR; a refresh request checks
     * it so it does not start a second load while one runs.
     */
    private boolean storeLoading;
    private DeskActivityBinding binding;
    /**
     * Filled by createFragments with one fragment per enabled item id; every value must be both a
     * DeskBaseFragment and an IDeskItemUI because both casts are applied to it.
     */
    private HashMap<String, Fragment> fragments = new HashMap<>();

    /**
     * Maps a bottom menu item id back to its desk item. Item ids must have distinct hash codes,
     * because a later put with the same hash replaces the earlier item.
     */
    private HashMap<Integer, IDeskItem> itemsByHash = new HashMap<>();

    // update dialog

    private AppUpdateAvailableDialog updateDialog;

    // pending overflow tint listener
    private ViewTreeObserver.OnGlobalLayoutListener overflowListener;

    // searchView
    private ListView searchContentList;
    /**
     * Created in onCreateOptionsMenu only when the current item's top bar declares action_search,
     * so it stays null until then.
     */
    private SearchView searchView;
    private TextView searchViewNoResult;
    private TextView titleView;
    private ConfigAppScreens screens;

    /*************************************************************************************

     Private methods (menu)

     *************************************************************************************/

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Searching is handled by the current item, looked up by the selected key each time,
            // so after a tab switch queries go to the new item; the return value tells SearchView
            // whether the change was handled.
            return DeskItemsManager.getInstance().getItemById(getCurrentFragmentKey()).onQueryTextChange(newText);
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The activity is passed along so the item can react to a submitted query with UI of
            // its own.
            return DeskItemsManager.getInstance().getItemById(getCurrentFragmentKey()).onQueryTextSubmit(DeskActivityGeneric.this, query);
        }
    };

    /**
     * Delegates close handling to the current item; a true result from onClose tells SearchView to
     * skip its default clearing and collapsing.
     */
    private SearchView.OnCloseListener closeListener = this::closeSearch;

    /**
     * Decides whether onResume shows the terms-and-conditions dialog; it ends up false on first
     * creation and true when the activity is recreated from saved state.
     */
    private boolean resumeTermsCheck;

    private boolean closeSearch() {
        // Lets the current item react when the search view is closed.
        return DeskItemsManager.getInstance().getItemById(getCurrentFragmentKey()).onCloseSearch();
    }

    /**
     * The listener is attached before setSelectedItemId runs below, so the initial selection goes
     * through onNavigationItemSelected and shows the first fragment. A null key, or the key of no
     * enabled item, falls back to the selection last saved by selectFragment.
     */
    private void setupBottomNavigation( String defaultFragmentKey ) {

        // The theme's primary color marks the checked bottom item and colors the ripple.
        int primaryColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();

        //bottomNavigation background and toggle state
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}
                },
                new int[]{0x75000000, primaryColor}
        );
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setBackgroundColor(0x00FFFFFF);
        // Text and icons share one two-state list. Entries are matched in order, so an unchecked
        // item takes the first color and a checked item the primary color.
        bottomNavigation.setItemTextColor(colorStateList);
        bottomNavigation.setItemIconTintList(colorStateList);

        bottomNavigation.setItemRippleColor(ColorStateList.valueOf(primaryColor));
        // Get the items that will be in the menu
        ArrayList<IDeskItem> items = DeskItemsManager.getInstance().getEnabledItems();

        bottomNavigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);

        if (defaultFragmentKey == null || !items.contains(DeskItemsManager.getInstance().getItemById(defaultFragmentKey))) {
            currentFragmentKey = DeskItemsManager.getInstance().getDefaultSelection( false );

        }
        else {
            currentFragmentKey = defaultFragmentKey;
        }

        // Add the items to the menu
        Menu bottomMenu = bottomNavigation.getMenu();
        // Cleared before refilling so lookups by menu id only find the items enabled now.
        itemsByHash.clear();
        for (IDeskItem item : items) {

            // The same hash is computed again in updateBadge and updateBadges to reach this item's
            // badge, so the id-to-hash mapping must stay stable.
            int hash = item.getId().hashCode();
            bottomMenu.add(Menu.NONE, hash, Menu.NONE, item.getTitle()).setIcon(item.getIcon());
            itemsByHash.put(hash, item);

            // Creating a badge for every item here is what lets later getBadge calls in
            // updateBadge and updateBadges find one.
            BadgeDrawable badge = bottomNavigation.getOrCreateBadge(hash);
            badge.setVisible(item.hasNotification());
        }

        // currentFragmentKey already holds the target here, so the listener's deselect step runs
        // on that same key, hiding a fragment that may not be added yet, and then selectFragment
        // adds it and shows it; the transactions run in commit order.
        bottomNavigation.setSelectedItemId(currentFragmentKey.hashCode());
    }

    /**
     * Runs from initViews in onCreate and on config changes. After recreation the FragmentManager
     * has restored fragments under their item-id tags, and reusing them avoids adding a second
     * copy.
     */
    private void createFragments() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        ArrayList<IDeskItem> items = DeskItemsManager.getInstance().getEnabledItems();
        for (IDeskItem item : items) {

            // No need to create a fragment when it already exists
            if (fragmentManager.findFragmentByTag(item.getId()) != null) {

                fragments.put(item.getId(), fragmentManager.findFragmentByTag(item.getId()));
                continue;
            }
            // A new fragment from createUi is not attached yet; showFragment adds it the first
            // time its item is selected.
            fragments.put(item.getId(), item.createUi());
        }
    }

    private void loadAllData() {

        // Starts every load of a full desk refresh. It is reached only through
        // refreshOrShowConnectionAlert once connectivity is confirmed.
        LicenseManager.getInstance().loadLicenses();
        StoreManager.getInstance().getContents();
        SynchronizationManager.synchronize();
        StatsManager.getInstance().loadStats();
        AssignmentCorrectionManager.getInstance().sendAnswers();

        // Fetch the user preferences.
        UserPreferencesManager.UserPrefsCallback callback = new UserPreferencesManager.UserPrefsCallback() {
            @Override public void onSuccess(){}
            @Override public void onError(){}
        };
        UserPreferencesManager.getUserPreferences(callback);
    }

    /**
     * Run on a background thread from onCreate. Being static, the Runnable holds no reference to
     * the activity.
     */
    private static void loadStatsAndSync() {

        StatsManager.getInstance().loadStats();
        SynchronizationManager.synchronize();
    }

    /**
     * Used when a refresh is requested while the store is still loading, so listeners get a
     * progress state instead of a second load being started.
     */
    private void postRefreshProgress() {

        EventsManager.getEventBus().post(
                new RefreshDeskEvent( RefreshDeskEvent.State.InProgress )
        );
    }

    private void setupToolbar() {

        // Read from the same config object as the toolbar colors and font below.
        screens = ConfigManager.getInstance().getConfigApp().screens;

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setupActionBar(false);

        int fontDarkGrey = ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
        // Once this is set, setActionBarTitle can write titles; before setupToolbar runs its null
        // check drops them.
        titleView = findViewById(R.id.title);
        titleView.setTextColor(fontDarkGrey);
        titleView.setTypeface(FontManager.getInstance().getTypeFace(getBaseContext(), ConfigManager.getInstance().getConfigApp().theme.getTheme().fontSemiBold.getValue()));
        // The title size comes from the reader's top-bar config, not the desk's.
        titleView.setTextSize(getConfigApp().screens.reader.topbar.title.size.intValue());
    }

    public static DeskActivityGeneric getCurrentActivity(){
        // Null before an instance passes the token check in onCreate and after that instance is
        // destroyed.
        return currentActivity;
    }


    private void styleSearchView() {

        int foregroundColor = topBarForegroundColor();
        int foregroundColorOpaque70 = topBarItemHintColor();

        // Reaches into appcompat's internal SearchView children by their library ids. searchView
        // must be non-null, which holds because only onCreateOptionsMenu calls this, right after
        // creating it.
        SearchView.SearchAutoComplete editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        editText.setTextColor(foregroundColor);
        editText.setHintTextColor(foregroundColorOpaque70);

        ImageView searchButton = searchView.findViewById(androidx.appcompat.R.id.search_button);
        ColorUtils.imageViewColorFilter(searchButton, foregroundColor);

        // getSearchView returns the same field as searchView above.
        ImageView closeButton = getSearchView().findViewById(androidx.appcompat.R.id.search_close_btn);
        ColorUtils.imageViewColorFilter(closeButton, foregroundColor);
    }


    private void initViews() {

        // The toolbar is set up before the fragments; the same pair runs again on
        // ConfigChangedEvent.
        setupToolbar();
        createFragments();
    }


    private void onStoreLoadingStarted() {

        EventsManager.getEventBus().post(
                new RefreshDeskEvent( RefreshDeskEvent.State.InProgress )
        );
    }

    private void onStoreLoadingEnded() {

        // Success and error both end here, so the same finished toast and Ended state follow
        // either outcome.
        showCustomToastRefresh( LocalizationManager.getInstance().translateString("GT_ALERT_STORE_LOADING_FINISHED"), Toast.LENGTH_LONG );
        EventsManager.getEventBus().post( new RefreshDeskEvent( RefreshDeskEvent.State.Ended ) );
    }


    // Display pending notifications on items

    private void updateBadges() {
        Log.d( "NOTIF", "updateNotifications" );

        // bottomNavigation is null when onCreate returned before setupBottomNavigation, for
        // example without a user token, and events can still arrive then.
        if (bottomNavigation == null) {
            return;
        }

        ArrayList<IDeskItem> items = DeskItemsManager.getInstance().getEnabledItems();
        for (IDeskItem item : items) {

            // Assumes the enabled items match the ones given badges in setupBottomNavigation.
            bottomNavigation.getBadge(item.getId().hashCode()).setVisible(item.hasNotification());
        }
    }

    /*************************************************************************************

     Private methods (business logic)

     *************************************************************************************/

    private void refreshOrShowConnectionAlert() {

        // The retry button calls onNoConnectionRetry, which loops back here, so the alert is shown
        // again until a connection is available.
        if (ConnectivityService.isConnected()) {
            loadAllData();
        } else {
            GtAlertDialogs.alertNoConnection(getSupportFragmentManager(), this::onNoConnectionRetry);
        }
    }

    /*************************************************************************************

     Public methods

     *************************************************************************************/

    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before API 16 only the older removeGlobalOnLayoutListener name exists; both remove the
        // same listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public String getCurrentFragmentKey() {
        return currentFragmentKey;
    }

    public ListView getSearchContentList() {
        return searchContentList;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public TextView getSearchViewNoResult() {
        return searchViewNoResult;
    }

    public void onClickUpdatesCheck(View view) {
        // Clearing the field lets a later LOADING_SUCCESS show a new dialog. The dialog listener
        // calls this with a null view.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        startActivity(new Intent(this, UpdatesActivityGeneric.class));
    }

    public void onClickUpdatesLater( View view) {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any content is set when the app has to restart.
        if (needRestartApp()) {
            return;
        }

        binding = DeskActivityBinding.inflate( getLayoutInflater() );
        setContentView( binding.getRoot() );

        // The layout is set but no toolbar, fragments or navigation are built; onStart then
        // handles the missing token by finishing or showing the expired-token message.
        if (UsersManager.getInstance().getUserToken() == null) {
            //don't need to init view
            return;
        }
        currentActivity = this;

        // The saved selection is used unless new content is pending, in which case the assignment
        // item is selected instead.
        String itemKey = null;
        if (savedInstanceState != null) {
            itemKey = savedInstanceState.getString("selectedScreen");
        }

        if ( NotificationsEngine.getInstance().hasNewContent()) {
            itemKey = "GT_DESK_ITEM_ASSIGNMENT";
        }

        // Fragments must exist before setupBottomNavigation, because its initial selection shows a
        // fragment from the map.
        initViews();
        setupBottomNavigation( itemKey );

        for (IDeskItem item : DeskItemsManager.getInstance().getEnabledItems()) {
            // Called directly, not through the bus, to sync each badge with its item's current
            // notification state.
            onEventNotification(new DeskItemNotificationEvent(item));
        }

        resumeTermsCheck = true;
        storeLoading = false;
        StatsManager.getInstance().loadCachedStats();

        // First creation: stats and sync run off the main thread, the terms dialog is skipped on
        // the first resume, and onStart will ask for fresh contents.
        if (savedInstanceState == null) {
            // load stats and sync
            new Thread(DeskActivityGeneric::loadStatsAndSync).start();
            resumeTermsCheck = false;
            newContentPending = true;
        }
        else {

            if (NotificationsEngine.getInstance().hasNewContent()) {
                newContentPending = true;
            }
            // On recreation the restored fragments are hidden except the selected one, so only one
            // is visible.
            for (Map.Entry<String, Fragment> fragmentEntry : fragments.entrySet()) {
                if (!fragmentEntry.getKey().equals(currentFragmentKey)) {
                    hideFragment(fragments.get(fragmentEntry.getKey()));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shelf_menu, menu);

        // Adds the current item's top-bar items from config; the action_* lookups below find an
        // item only if that config declares it.
        createMenuFromConfig(menu, DeskItemsManager.getInstance().getItemById(currentFragmentKey).getTopBar().getMenu());

        MenuItem searchMenuItem = getMenuItemById("action_search");
        if (searchMenuItem != null) {
            // A fresh SearchView is created on every rebuild and replaces the field, so the field
            // always belongs to the current menu.
            searchMenuItem.setActionView(new SearchView(this));
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) searchMenuItem.getActionView();
            // Search configuration comes from this activity's own component entry.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnCloseListener(closeListener); // lets the current item handle onCloseSearch() when the search is closed
            // Without a maximum width the expanded view would not stretch across the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            styleSearchView();
            IDeskItem item = DeskItemsManager.getInstance().getItemById(getCurrentFragmentKey());
            String searchQuery = item.getSearchText();

            searchView.setQueryHint(item.getSearchHint());
            // A saved query is restored: the view is expanded and the query submitted, which calls
            // onQueryTextSubmit on the item again.
            if (!StringUtils.isBlank(searchQuery)) {
                searchView.setIconified(false);
                searchView.setQuery(searchQuery, true);
            }

        }

        if( ConfigManager.getInstance().getConfigApp().screens.workspace.isEnabled() ) {

            MenuItem workspaceMenuItem = getMenuItemById("action_change_workspace");
            if (workspaceMenuItem != null) {

                UserPreferences userPrefs = (UserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");

                // The workspace switch is hidden only when the user has exactly one workspace; any
                // other count keeps it visible.
                if (userPrefs.getWorkspaces(UsersManager.getInstance().getUserId()).size() == 1) {
                    workspaceMenuItem.setVisible(false);
                }
            }
        }


        MenuItem userProfileMenuItem = getMenuItemById("action_user_profile");
        if( userProfileMenuItem != null ) {

            userProfileMenuItem.setVisible( ConfigManager.getInstance().getConfigApp().screens.userProfile.isEnabled() );
        }

        MenuItem logoutMenuItem = getMenuItemById("action_logout");
        if (logoutMenuItem != null) {
            logoutMenuItem.setVisible(ConfigManager.getInstance().getConfigApp().screens.login.isEnabled());
        }

        // Icons and the overflow button get the same top-bar foreground color.
        tintMenuIcons(menu, topBarForegroundColor() );
        setOverflowButtonColor( topBarForegroundColor() );

        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent ignore) {

        // Titles are recomputed from the key, so the new language applies without reselecting.
        this.setTitle(StringUtils.getString(currentFragmentKey));
        setActionBarTitle(StringUtils.getString(currentFragmentKey));

        Menu bottomMenu = bottomNavigation.getMenu();
        for (int i = 0; i < bottomMenu.size(); i++) {

            MenuItem item = bottomMenu.getItem(i);
            // Menu item ids are hash codes, so the translated titles are found through
            // itemsByHash.
            item.setTitle(itemsByHash.get(item.getItemId()).getTitle());
        }

        // Rebuilds the options menu so config-driven titles are translated again.
        invalidateOptionsMenu();

        IDeskItem item = DeskItemsManager.getInstance().getItemById(getCurrentFragmentKey());
        if (searchView != null) {
            searchView.setQueryHint(item.getSearchHint());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenEvent screenEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEndEvent downloadEndEvent) {

        // The book is looked up by the download's id.
        Book book = ContentManager.getInstance().getBook(downloadEndEvent.getId());

        // The translated message's format specifier receives the book title; the title line and
        // message are joined with a newline into one toast.
        String notif = LocalizationManager.getInstance().translateString("GT_CONTENT_DOWNLOAD_FINISHED_TITLE") +
                "\n" + String.format(LocalizationManager.getInstance().translateString("GT_CONTENT_DOWNLOAD_FINISHED_MSG"), book.getTitle() );
        Toast.makeText(this, notif, Toast.LENGTH_LONG).show();
    }

    /**
     * Updates the badge of the desk item the notification is for
     *
     * @param event Desk item notification event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotification(DeskItemNotificationEvent event) {

        updateBadge( event.getId() );
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingStoreEvent( StoreManager.ShelfStoreAutoLoadingEvent event ) {
        // Reloads licenses and store contents only, the license and store steps of loadAllData
        // without sync, stats, answers or preferences.
        Log.d("License", "Autoloading");
        LicenseManager.getInstance().loadLicenses();
        StoreManager.getInstance().getContents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuItemId = item.getItemId();
        // mMenuIds maps the menu item id to its config entry, so the fragment receives both the
        // config and the platform item.
        ConfigAppTopBarMenuItem menuItem = mMenuIds.get( menuItemId );
        IDeskItemUI itemUI = (IDeskItemUI) fragments.get(currentFragmentKey);

        // The current fragment gets the first chance; only when it declines does the base class
        // handle the item.
        if (itemUI.onOptionsItemSelected(menuItem, item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Only clears the static reference if it still points at this instance.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = mMenuItemById.get("action_updates");
        if (menuItem != null) {

            // The title counts book updates plus assignment updates, for example 2 books and 1
            // assignment give 3 in the formatted title.
            int updates = ContentManager.getInstance().getBookUpdatesAvailableCount();
            updates += ContentManager.getInstance().getAssignmentUpdatesAvailableCount();
            String title = String.format(LocalizationManager.getInstance().translateString("GT_MENU_ITEM_CONTENT_UPDATES"), updates);
            menuItem.setTitle(title);
        }
        // Returning true without calling super keeps the menu displayable.
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();

        Log.d("License", "onResume");
        LicenseManager.getInstance().checkLicenses();

        // After recreation the dialog is restored by the platform but the field is null; finding
        // it by the tag used in onLoadingStoreEvent lets the click handlers dismiss it.
        updateDialog = (AppUpdateAvailableDialog) getFragmentManager().findFragmentByTag("AppUpdateAvailableDialog");
        // Skipped on the first resume after a fresh creation, see onCreate.
        if (resumeTermsCheck) {
            TermsAndConditionsManager.getInstance().displayValidationDialogIfNecessary(this);
        }
        Log.d(TAG, "onResume");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key to restore the selected item.
        outState.putString("selectedScreen", currentFragmentKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        Log.d(TAG, "onStart");
        super.onStart();

        if (needRestartApp()) {
            return;
        }

        LicenseManager.getInstance().loadLastLicenses();
        // The flag is passed once and then reset, so only this start asks with it.
        StoreManager.getInstance().getLastContents(newContentPending);
        newContentPending = false;

        if (UsersManager.getInstance().getUserToken() == null) {

            if (ConfigManager.getInstance().getInternalConfig().enableLoginRedirectionIfExpiredToken) {

                displayUserTokenExpiredMessage();
            }
            else {

                finish();
            }
            return;
        }

        ArrayList<IDeskItem> items = DeskItemsManager.getInstance().getEnabledItems();
        for (IDeskItem item : items) {
            // Each enabled item is started here and stopped in onStop, so starts and stops stay
            // paired.
            item.start();
        }
        if (NotificationsEngine.getInstance().hasNewContent()) {
            // The engine flag is reset here, so a later onStart does not switch tabs again for the
            // same content.
            NotificationsEngine.getInstance().resetNewContent();
            String itemKey = BaseApplication.getDeskItem();
            // Selecting through the bar runs onNavigationItemSelected, which swaps fragments and
            // rebuilds the menu.
            bottomNavigation.setSelectedItemId( itemKey.hashCode() );

            newContentPending = true;
        }

    }

    @Override
    public void onStop() {

        super.onStop();
        Log.d(TAG, "onStop");

        ArrayList<IDeskItem> items = DeskItemsManager.getInstance().getEnabledItems();
        for (IDeskItem item : items) {
            item.stop();
        }

        // The current fragment is told it is unselected when the activity stops.
        if (!StringUtils.isBlank(currentFragmentKey)) {

            ((DeskBaseFragment) fragments.get(currentFragmentKey)).onUnselected();
        }

    }

    // -992177421 is the menu id (hash code of the desk item id) to select when no book is given
    @Override
    public void onUserInputsBookmarkClick(String bookUUID, String moment) {
        // A null book only switches the bottom bar, which runs onNavigationItemSelected; otherwise
        // the bookmark view opens for that book at the given moment.
        if (bookUUID == null) {
            bottomNavigation.setSelectedItemId( -992177421 );
        } else {
            UserInputsUtils.displayUserInputsBookmark(this, bookUUID, moment, null);
        }
    }

    @Override
    public void onUserInputsHighlightClick(String bookUUID, String moment) {
        // Same routing as bookmarks, opening the highlight view when a book is given.
        if (bookUUID == null) {
            bottomNavigation.setSelectedItemId( -992177421 );
        } else {
            UserInputsUtils.displayUserInputsHighlight(this, bookUUID, moment, null);
        }
    }

    @Override
    public void onUserInputsNoteClick(String bookUUID, String moment) {
        // Same routing as bookmarks, opening the note view when a book is given.
        if (bookUUID == null) {
            bottomNavigation.setSelectedItemId( -992177421 );
        } else {
            UserInputsUtils.displayUserInputsNote(this, bookUUID, moment, null);
        }
    }

    @Override
    public void setActionBarTitle(String title) {

        // Titles set before setupToolbar has run are dropped.
        if (titleView != null) {

            titleView.setText(title);
        }
    }

    /**
     * The overflow button has no id and is found by its content description. The listener stays
     * until a layout pass finds it, then removes itself, so the tint is applied once. A listener
     * still pending from an earlier call is removed first.
     */
    public void setOverflowButtonColor(final int color) {
        final String overflowDescription = getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        if (overflowListener != null) {
            removeOnGlobalLayoutListener(decorView, overflowListener);
        }
        overflowListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // Nothing matches until the overflow button has been laid out, so this pass
                // returns and waits for the next one.
                if (outViews.isEmpty()) {
                    return;
                }
                // The first view with the overflow description is taken and must be an
                // AppCompatImageView.
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(color);
                removeOnGlobalLayoutListener(decorView, this);
                // The field is cleared only if it still points at this listener, so a newer
                // pending listener from a later call is kept.
                if (overflowListener == this) {
                    overflowListener = null;
                }
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(overflowListener);
    }

    protected void setSearchContentList(ListView searchContentList) {
        this.searchContentList = searchContentList;
    }

    protected void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    protected void setSearchViewNoResult(TextView searchViewNoResult) {
        this.searchViewNoResult = searchViewNoResult;
    }

    @Override
    public void setUI() {
        // Re-read on every ConfigChangedEvent.
        isEnabled = ConfigManager.getInstance().getConfigApp().screens.desk.isEnabled();
    }

    public void showCustomToastRefresh(String text, int duration) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_refresh,
                findViewById(R.id.toast_layout_root));

        // The layout must contain an image and a text view with these ids.
        ImageView image = layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_refresh_generic);
        image.setColorFilter(0xFFFFFFFF);

        TextView textView = layout.findViewById(R.id.text);
        textView.setText(text);

        // A toast with a custom view, built on the application context so it does not depend on
        // this activity's window.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(duration);
        toast.setView(layout);

        toast.show();
    }

    private void updateBadge(String id) {

        // No-op until setupBottomNavigation has created the bar.
        if (bottomNavigation == null) {
            return;
        }

        IDeskItem item = DeskItemsManager.getInstance().getItemById(id);
        // The badge key is the hash of the item's own id, matching the ids used in
        // setupBottomNavigation.
        bottomNavigation.getBadge(item.getId().hashCode()).setVisible(item.hasNotification());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingStoreEvent(StoreManager.ShelfStoreLoadingEvent event) {

        switch (event.getState()) {
            case LOADING:
                // The flag is set before the progress event is posted.
                storeLoading = true;
                onStoreLoadingStarted();
                break;

            case LOADING_SUCCESS:
                storeLoading = false;
                onStoreLoadingEnded();

                // The dialog is shown only when book updates exist and no dialog is already
                // tracked. It is not cancelable, so only its two buttons close it, and both clear
                // the field.
                if (ContentManager.getInstance().hasBookUpdatesAvailable() && updateDialog == null) {

                    updateDialog = new AppUpdateAvailableDialog();
                    updateDialog.setCancelable(false);
                    updateDialog.setListener(new AppUpdateAvailableDialog.IAppUpdateAvailableListener() {
                        @Override
                        public void onCheckUpdate() {
                            DeskActivityGeneric.this.onClickUpdatesCheck(null);
                        }

                        @Override
                        public void onUpdateLater() {
                            DeskActivityGeneric.this.onClickUpdatesLater(null);
                        }
                    });
                    // The tag matches the lookup in onResume.
                    updateDialog.show(getFragmentManager(), "AppUpdateAvailableDialog");
                }
                break;

            case LOADING_ERROR:
                storeLoading = false;
                onStoreLoadingEnded();
                break;

            default:
                break;
        }
    }

    /*************************************************************************************

     Private methods (business logic)

     *************************************************************************************/

    private void deselectFragment(String key) {

        // A key with no fragment, for example before any fragments exist, does nothing.
        DeskBaseFragment fragment = (DeskBaseFragment) fragments.get(key);
        if (fragment != null) {

            // Order: the fragment is told first, then its badge is refreshed, then it is hidden.
            fragment.onUnselected();
            updateBadge(key);

            hideFragment(fragment);
        }
    }

    private void selectFragment(String key) {

        // Expects key to be in fragments, which holds for keys taken from itemsByHash since both
        // are built from the enabled items.
        DeskBaseFragment fragment = (DeskBaseFragment) fragments.get(key);

        // Saved so getDefaultSelection can return it when setupBottomNavigation later falls back.
        DeskItemsManager.getInstance().saveDefaultSelection( key );
        fragment.onSelected();
        showFragment(fragment, key);
        updateBadge(key);

        this.setTitle(StringUtils.getString(key));
        this.setActionBarTitle(StringUtils.getString(key));
        // Triggers onCreateOptionsMenu, which rebuilds the top bar for the new item.
        this.invalidateOptionsMenu();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar gets a 4dp shadow when the fragment asks for one, otherwise none.
        toolbar.setElevation(fragment.displayTopBarShadow() ? Utils.dpToPx(this, 4) : 0.0F);
    }


    /*************************************************************************************

     Event methods

     *************************************************************************************/

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent ignore) {

        // The bottom navigation is not rebuilt here, only the UI flag, toolbar and fragment map.
        setUI();
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TermsAndConditionsEvent ignore) {

        // The dialog is shown only while this window has focus, so it is not raised behind another
        // window.
        if (TermsAndConditionsManager.getInstance().hasNewTermsAndConditionsToValidate() && hasWindowFocus())
            TermsAndConditionsManager.getInstance().displayValidationDialog(DeskActivityGeneric.this);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectivityEvent ignore) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterChangedEvent filterChangedEvent) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShelfContentChangedEvent event) {

        // Any shelf change may alter item notifications, so every badge is refreshed.
        updateBadges();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(StoreContentChangedEvent event) {
        updateBadges();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseValidationEvent event) {
        switch (event.getState()) {
            case Begin:
                // The in-app loader covers the screen from Begin until End of a purchase
                // validation.
                binding.inAppLoader.setVisibility(View.VISIBLE);
                break;
            case End:
                binding.inAppLoader.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(InAppLoaderEvent event) {
        // Lets other code show or hide the same loader directly.
        binding.inAppLoader.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(RestorePurchaseEvent event) {
        // Two statuses each get their own translated toast; any other status shows nothing.
        switch (event.getStatus()) {
            case 0:
                Toast.makeText(
                        this,
                        LocalizationManager.getInstance().translateString("GT_IAP_RESTORE_OK"),
                        Toast.LENGTH_LONG
                ).show();
                break;
            case 1:
                Toast.makeText(
                        this,
                        LocalizationManager.getInstance().translateString("GT_IAP_RESTORE_EMPTY"),
                        Toast.LENGTH_LONG
                ).show();
                break;
            default:
                break;
        }
    }

    private boolean onNavigationItemSelected(MenuItem item) {

        // The old fragment is hidden before the key moves, so both calls use their own key.
        deselectFragment(currentFragmentKey);
        currentFragmentKey = itemsByHash.get(item.getItemId()).getId();
        selectFragment(currentFragmentKey);

        // Returning true marks the tapped item as selected in the bar.
        return true;
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(BookBoughtEvent event) {
        // The purchase is logged and announced before the library state changes.
        Book project = ContentManager.getInstance().getProject(event.getId());
        EventsManager.getEventBus().post( new AnalyticsEventBook( AnalyticsEventBook.From.card, AnalyticsEventBook.Action.purchased, project ) );
        GtAlertDialogs.alertBookAdded(this, project, AnalyticsEventBook.From.card);

        IDeskItem deskItem = DeskItemsManager.getInstance().getItemById("GT_DESK_ITEM_LIBRARY");
        IDatabaseUserPreferences userDB = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory( "UserPreferences" );
        // The new book is recorded first, so the library item's notification state read below
        // includes it.
        userDB.newBookInShelf( UsersManager.getInstance().getUserId(), true );

        BadgeDrawable badge = bottomNavigation.getBadge(-193909629);
        badge.setVisible(deskItem.hasNotification());
    }

    private void tintMenuIcons(Menu menu, int color) {
        // A menu with no visible items is left untouched; only items that have an icon are tinted.
        if (!menu.hasVisibleItems()) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getIcon() != null) {

                ColorUtils.applyFilterColor(menuItem.getIcon(), color);
            }
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseErrorEvent event) {
        // Purchase error handling is delegated to the in-app helper with this activity as context.
        InAppHelper.onInAppError( this, event );
    }

    private void onNoConnectionRetry(View view) {
        // Called from the no-connection alert; it repeats the connectivity check before loading.
        refreshOrShowConnectionAlert();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(NewLicenseSoonToExpireEvent event) {

        Toast.makeText(this, LocalizationManager.getInstance().translateString("GT_CONTENT_LICENSE_SOON_TO_EXPIRE_MESSAGE"), Toast.LENGTH_LONG).show();
    }


    private void hideFragment(Fragment fragment) {

        // A null fragment is ignored; the commit is applied asynchronously by the FragmentManager.
        if( fragment == null )
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDeskEvent event) {

        switch ( event.getState() ) {

            case Started:
                // A refresh request while the store is loading only reports progress; otherwise it
                // loads or shows the connection alert.
                if (storeLoading) {
                    postRefreshProgress();
                }
                else {
                    refreshOrShowConnectionAlert();
                }
                break;

            // InProgress and Ended are ignored by this handler, though this class posts both.
            case InProgress:
            case Ended:
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment, String name) {

        // A null fragment is ignored, like in hideFragment.
        if( fragment == null )
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment is added once under its item id as tag and only shown afterwards. Switches
        // are not pushed on the back stack, so Back does not revert a hide/show.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.content, fragment, name);
        }
        fragmentTransaction.show(fragment);

        fragmentTransaction.commit();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(InstallationEndEvent ignore) {

        // An installation ending may change the library item's notification, so only that badge is
        // refreshed.
        updateBadge("GT_DESK_ITEM_LIBRARY");
    }

}

/*
 * Singleton registry of five desk items, kept both by id and in registration order, plus a cached
 * list of the items currently enabled. The constructor registers the items and builds that list
 * once, so updateEnabledItems must be called again whenever an item's enabled state may have
 * changed. The default selection prefers the current user's saved choice from the user-preferences
 * database if it names an enabled item, then the app-configured item if it is enabled, then a
 * content-based fallback. Saving writes the chosen id for the current user to the same database.
 */
package com.talmelin.core.ui.desk.items;

import android.util.Log;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.ui.desk.items.assignments.DeskItemAssignments;
import com.talmelin.core.ui.desk.items.notebook.DeskItemNotebook;
import com.talmelin.core.ui.desk.items.shelf.DeskItemShelf;
import com.talmelin.core.ui.desk.items.stats.DeskItemStats;
import com.talmelin.core.ui.desk.items.store.DeskItemStore;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * DeskItemsManager.java
 */

public class DeskItemsManager {

    /* Singleton */
    private static class InstanceHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and JVM class
         * initialisation guarantees that the instance is built exactly once even across threads.
         */
        private static final DeskItemsManager INSTANCE = new DeskItemsManager();
    }

    public static DeskItemsManager getInstance() {
        return DeskItemsManager.InstanceHolder.INSTANCE;
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Variables

    private static String TAG = "DeskItemsManager";

    public String mSelectedId;
    /**
     * Keyed by getId; two items with the same id would leave only the later one here while both
     * stay in mOrderedItems.
     */
    public HashMap<String, IDeskItem> mItems = new HashMap<>();
    public ArrayList<IDeskItem> mOrderedItems = new ArrayList<>();
    /**
     * Subset of mOrderedItems in the same order, rebuilt in place by updateEnabledItems.
     */
    public ArrayList<IDeskItem> mEnabledItems = new ArrayList<>();

/*------------------------------------------------------------------------------------------------------------------------------*/

// Lifecycle

    private DeskItemsManager() {
        // Desk items
        registerItem(new DeskItemAssignments());
        // Registration order becomes the order of mEnabledItems, which decides ties in
        // getDefaultSelection's scans.
        registerItem(new DeskItemShelf());
        registerItem(new DeskItemStore());
        registerItem(new DeskItemNotebook());
        registerItem(new DeskItemStats());

        // Enabled states are read once here; later changes are not seen until updateEnabledItems
        // runs again.
        updateEnabledItems();
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Default getters

    public ArrayList<IDeskItem> getEnabledItems() {
        // Returns the live list rather than a copy, so callers holding it see it cleared and
        // refilled by later updateEnabledItems calls.
        return mEnabledItems;
    }

    public IDeskItem getItemById(String id) {
        // Returns null for an id that was never registered.
        return mItems.get(id);
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Register management

    private void registerItem(IDeskItem item) {
        if (item == null) return;
        mItems.put(item.getId(), item);
        mOrderedItems.add(item);
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// Selection management

    /**
     * Save the desk item to be displayed by default.
     * @param id String
     */
    public void saveDefaultSelection(String id) {
        // The lookup may yield null, which is handled below; a non-null result is assumed to
        // implement IDatabaseUserPreferences.
        IDatabaseUserPreferences databaseUserPreferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");

        if (databaseUserPreferences != null) {
            databaseUserPreferences.saveSelectedDeskItem(UsersManager.getInstance().getUserId(), id);
        } else {
            // A missing preferences manager is only logged; the selection is silently not saved.
            Log.e(TAG, "Unable to save selection !");
        }
    }

    /**
     * Update the list of enabled items.
     */
    public void updateEnabledItems() {
        // Clearing first and refilling from mOrderedItems keeps the enabled list in registration
        // order with no duplicates.
        mEnabledItems.clear();
        for (IDeskItem item : mOrderedItems) {
            if (item.isEnabled()) mEnabledItems.add(item);
        }
    }

    /**
     * Get the default desk item to be displayed by default.
     * @param ignoreSavedSelection Boolean
     * @return String
     */
    public String getDefaultSelection(boolean ignoreSavedSelection) {
        // Stays empty when nothing is enabled and no app default is set, so callers can receive
        // "".
        String result = "";
        // Passing true skips the database read entirely, so only app defaults and content decide.
        String savedSelection = ignoreSavedSelection ? null : loadSavedSelection();

        // Get DeskItem based on user preferences
        if (savedSelection != null && ! savedSelection.isEmpty()) {
            // A saved id is honoured only while its item is enabled; a saved id for a disabled
            // item falls through to the defaults below.
            for (IDeskItem item : mEnabledItems) {
                if (item.getId().equals(savedSelection)) {
                    return savedSelection;
                }
            }
        }

        // Get DeskItem based on app defaults, most important content first !
        if (BaseApplication.getDeskItem().isEmpty() || !mEnabledItems.contains(mItems.get(BaseApplication.getDeskItem()))) {
            // The app default is used only when it is non-empty and enabled; an unknown id gives
            // null from mItems, which contains never matches, so it also falls through here. With
            // exactly one enabled item that item is chosen outright.
            if (mEnabledItems.size() == 1) {
                result = mEnabledItems.get(0).getId();
            } else if (mEnabledItems.size() > 1) {
                // First pass walks items in order: a library with contents wins, a library without
                // contents yields the store if the store is enabled, and an assignment with
                // contents wins. With enabled ids [ASSIGNMENT (has contents), LIBRARY (has
                // contents)] the assignment is met first and chosen.
                for (IDeskItem item : mEnabledItems) {
                    if (item.getId().equals("GT_DESK_ITEM_LIBRARY") && item.hasContents()) {
                        result = "GT_DESK_ITEM_LIBRARY";
                        break;
                    } else if (item.getId().equals("GT_DESK_ITEM_LIBRARY")) {
                        // Requires an item with id "GT_DESK_ITEM_STORE" to be registered, since
                        // get returns null otherwise and isEnabled would throw.
                        if (mItems.get("GT_DESK_ITEM_STORE").isEnabled()) {
                            result = "GT_DESK_ITEM_STORE";
                            break;
                        }
                    }

                    if (item.getId().equals("GT_DESK_ITEM_ASSIGNMENT") && item.hasContents()) {
                        result = "GT_DESK_ITEM_ASSIGNMENT";
                        break;
                    }
                }

                // Second pass ignores contents and takes whichever of library or assignment comes
                // first in the enabled order.
                if (result.isEmpty()) {
                    for (IDeskItem item : mEnabledItems) {
                        if (item.getId().equals("GT_DESK_ITEM_LIBRARY")) {
                            result = "GT_DESK_ITEM_LIBRARY";
                            break;
                        } else if (item.getId().equals("GT_DESK_ITEM_ASSIGNMENT")) {
                            result = "GT_DESK_ITEM_ASSIGNMENT";
                            break;
                        }
                    }
                }

                // If neither the library nor the assignment id is enabled, the first enabled item
                // is the final fallback.
                if (result.isEmpty()) {
                    result = mEnabledItems.get(0).getId();
                }
            }
        } else {
            // The app-configured item is used as is, because the check above proved it is
            // registered and enabled.
            result = BaseApplication.getDeskItem();
        }

        return result;
    }

    /**
     * Load saved desk item to be displayed from db.
     * @return String
     */
    private String loadSavedSelection() {
        // Same category lookup as saveDefaultSelection; a null manager means there is no saved
        // selection.
        IDatabaseUserPreferences databaseUserPreferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");

        if (databaseUserPreferences != null) {
            // The stored value may be null or empty, and the caller treats both as no saved
            // selection.
            return databaseUserPreferences.loadSelectedDeskItem(UsersManager.getInstance().getUserId());
        } else {
            Log.e(TAG, "Unable to load selection !");
        }

        // Reached only when the preferences manager is missing.
        return null;
    }

}

/*
 * Shelf desk item: its enabled state and top bar come from the shelf section of the app config,
 * and its screen is a DeskShelfFragment for the SHELF origin. The badge reads a per-user flag in
 * the user-preferences database, and hasContents checks StoreManager's shelf list, so both reflect
 * storage at the moment they are called.
 */
package com.talmelin.core.ui.desk.items.shelf;

import androidx.fragment.app.Fragment;

import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigAppTopBar;
import com.talmelin.core.config.v4.app.ConfigAppViewBase;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.store.StoreManager;
import com.talmelin.core.ui.desk.items.DeskItemBase;

/** The library: the user's books (screens.shelf). */
public class DeskItemShelf extends DeskItemBase {

    public DeskItemShelf() {
        super("GT_DESK_ITEM_LIBRARY", R.drawable.ic_file_document_box_black);
    }

    @Override
    protected ConfigAppViewBase screen() {
        return ConfigManager.getInstance().getConfigApp().screens.shelf;
    }

    @Override
    public ConfigAppTopBar getTopBar() {
        return ConfigManager.getInstance().getConfigApp().screens.shelf.topbar;
    }

    /** A book was added to the shelf since the user last saw it. */
    @Override
    public boolean hasNotification() {
        // The preferences store is looked up by category name. When none is registered, the item
        // reports no notification instead of failing.
        IDatabaseUserPreferences preferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        return preferences != null && preferences.hasNewBookInShelf(UsersManager.getInstance().getUserId());
    }

    @Override
    public boolean hasContents() {
        // One book in StoreManager's shelf list is enough to return true; an empty list returns
        // false.
        return !StoreManager.getInstance().getBooks(ContentManager.Origin.SHELF).isEmpty();
    }

    @Override
    public Fragment createUi() {
        return DeskShelfFragment.newInstance(ContentManager.Origin.SHELF);
    }
}

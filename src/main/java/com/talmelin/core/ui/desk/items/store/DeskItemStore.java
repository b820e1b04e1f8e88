/*
 * Store desk item that reuses DeskShelfFragment with the STORE origin, so the list, search and
 * click handling are the shelf's. Its enabled state and top bar come from the store section of the
 * app config.
 */
package com.talmelin.core.ui.desk.items.store;

import androidx.fragment.app.Fragment;

import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigAppTopBar;
import com.talmelin.core.config.v4.app.ConfigAppViewBase;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.store.StoreManager;
import com.talmelin.core.ui.desk.items.DeskItemBase;
import com.talmelin.core.ui.desk.items.shelf.DeskShelfFragment;

/** The store: books offered to the user (screens.store), listed as the shelf is. */
public class DeskItemStore extends DeskItemBase {

    public DeskItemStore() {
        super("GT_DESK_ITEM_STORE", R.drawable.tm_ic_plus);
    }

    @Override
    protected ConfigAppViewBase screen() {
        return ConfigManager.getInstance().getConfigApp().screens.store;
    }

    @Override
    public ConfigAppTopBar getTopBar() {
        return ConfigManager.getInstance().getConfigApp().screens.store.topbar;
    }

    @Override
    public boolean hasContents() {
        // True once StoreManager holds at least one store book. hasNotification is not overridden,
        // so the badge stays at the base false.
        return !StoreManager.getInstance().getBooks(ContentManager.Origin.STORE).isEmpty();
    }

    @Override
    public Fragment createUi() {
        return DeskShelfFragment.newInstance(ContentManager.Origin.STORE);
    }
}

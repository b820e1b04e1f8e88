/*
 * Builds the top bar menu from config items and keeps two lookups in step with it. One maps the
 * menu id to its config item, so a selected item leads back to its config. The other maps the
 * config id to the MenuItem, so an item can be reached again later. Subclasses receive four kinds
 * of events through the abstract onEvent methods.
 */
package com.talmelin.core.ui;

import android.view.Menu;
import android.view.MenuItem;

import com.talmelin.core.config.v4.app.ConfigAppTopBarMenuItem;
import com.talmelin.core.events.app.ConnectivityEvent;
import com.talmelin.core.events.app.ScreenEvent;
import com.talmelin.core.events.content.ShelfContentChangedEvent;
import com.talmelin.core.events.shelf.FilterChangedEvent;
import com.talmelin.core.managers.LocalizationManager;

import java.util.HashMap;
import java.util.List;

/**
 * A screen of shelves with a top bar menu built from the configuration: each config item gets the
 * hash code of its id as menu id.
 */
public abstract class ShelfBaseActivity extends BaseActivity {

    protected HashMap<Integer, ConfigAppTopBarMenuItem> mMenuIds = new HashMap<>();
    protected HashMap<String, MenuItem> mMenuItemById = new HashMap<>();

    public MenuItem getMenuItemById(String id) {
        return mMenuItemById.get(id);
    }

    protected void createMenuFromConfig(Menu menu, List<ConfigAppTopBarMenuItem> items) {
        // Both maps are cleared even when items is null, so no entry from an earlier build
        // remains.
        mMenuIds.clear();
        mMenuItemById.clear();
        if (items == null) {
            return;
        }
        for (ConfigAppTopBarMenuItem item : items) {
            // Two config ids with the same hash code collide: the later item replaces the earlier
            // one in mMenuIds.
            int id = item.id.hashCode();
            MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, LocalizationManager.getInstance().getString(item.title));
            // The icon is a drawable name that is looked up at run time. getIdentifier returns 0
            // for an unknown name, which leaves the item without an icon.
            int icon = item.icon != null ? getResources().getIdentifier(item.icon, "drawable", getPackageName()) : 0;
            if (icon != 0) {
                menuItem.setIcon(icon);
            }
            // Items not marked showAsAction go into the overflow menu.
            menuItem.setShowAsAction(item.showAsAction ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
            mMenuIds.put(id, item);
            mMenuItemById.put(item.id, menuItem);
        }
    }

    public abstract void onEvent(ScreenEvent event);

    public abstract void onEvent(ConnectivityEvent event);

    public abstract void onEvent(FilterChangedEvent event);

    public abstract void onEvent(ShelfContentChangedEvent event);
}

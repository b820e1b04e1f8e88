/*
 * Gives each desk item a fixed id and icon, and derives the title by looking the id up as a string
 * key. isEnabled depends on the config section that each subclass returns from screen(). Search
 * calls are forwarded to DeskItemHelper and DeskFilterManager, so items that don't override them
 * share one search text. Notification, contents, start and stop default to false or do nothing.
 */
package com.talmelin.core.ui.desk.items;

import android.app.Activity;

import com.talmelin.core.config.v4.app.ConfigAppViewBase;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.ui.desk.DeskFilterManager;
import com.talmelin.core.utils.StringUtils;

/**
 * What the desk items share: id (also the title's key), icon, enabled from their config screen,
 * and the desk search (shelf and store) unless an item searches otherwise.
 */
public abstract class DeskItemBase implements IDeskItem {

    private final String id;
    private final int icon;

    protected DeskItemBase(String id, int icon) {
        this.id = id;
        this.icon = icon;
    }

    /** The item's screen in config.json (screens.<name>). */
    protected abstract ConfigAppViewBase screen();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CharSequence getTitle() {
        return StringUtils.getString(id);
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public boolean hasNotification() {
        return false;
    }

    @Override
    public boolean hasContents() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // The null check on the app config comes first, so screen(), which reads from that config,
        // is never reached before the config is loaded; without a config the item counts as
        // disabled.
        return ConfigManager.getInstance().getConfigApp() != null && screen().isEnabled();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return DeskItemHelper.shelfQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextSubmit(Activity activity, String query) {
        return DeskItemHelper.bookQueryTextSubmit(activity, query);
    }

    @Override
    public boolean onCloseSearch() {
        return DeskItemHelper.shelfCloseSearch();
    }

    @Override
    public String getSearchText() {
        return DeskFilterManager.getInstance().getSearchText();
    }

    @Override
    public String getSearchHint() {
        return StringUtils.getString("GT_SEARCH_HINT");
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}

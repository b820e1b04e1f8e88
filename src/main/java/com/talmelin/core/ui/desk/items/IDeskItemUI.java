package com.talmelin.core.ui.desk.items;

import android.view.MenuItem;

import com.talmelin.core.config.v4.app.ConfigAppTopBarMenuItem;

/** The screen of a desk item handles the clicks on its top bar menu items. */
public interface IDeskItemUI {
    boolean onOptionsItemSelected(ConfigAppTopBarMenuItem configItem, MenuItem item);
}

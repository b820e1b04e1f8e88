package com.talmelin.core.ui.desk.items;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.talmelin.core.config.v4.app.ConfigAppTopBar;

/** An item of the desk's bottom navigation: its screen, its top bar and its search. */
public interface IDeskItem {
    String getId();

    CharSequence getTitle();

    int getIcon();

    boolean hasNotification();

    boolean hasContents();

    boolean isEnabled();

    /** The item's screen, a DeskBaseFragment. */
    Fragment createUi();

    boolean onQueryTextChange(String query);

    boolean onQueryTextSubmit(Activity activity, String query);

    boolean onCloseSearch();

    String getSearchText();

    String getSearchHint();

    ConfigAppTopBar getTopBar();

    void start();

    void stop();
}

/*
 * Notebook desk item whose search overrides the base behaviour. Typing stores the text in
 * NotebookFilterManager and posts a NotebookContentUpdateEvent so subscribers can re-filter.
 * Submitting does nothing, and closing the search clears the text through the same path.
 * getSearchText reads from NotebookFilterManager rather than DeskFilterManager.
 */
package com.talmelin.core.ui.desk.items.notebook;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigAppTopBar;
import com.talmelin.core.config.v4.app.ConfigAppViewBase;
import com.talmelin.core.events.notebook.NotebookContentUpdateEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.ui.desk.items.DeskItemBase;

/** The global notebook (screens.notebook): annotated books; its search filters them. */
public class DeskItemNotebook extends DeskItemBase {

    public DeskItemNotebook() {
        super("GT_DESK_ITEM_NOTEBOOK", R.drawable.tm_ic_note);
    }

    @Override
    protected ConfigAppViewBase screen() {
        return ConfigManager.getInstance().getConfigApp().screens.notebook;
    }

    @Override
    public ConfigAppTopBar getTopBar() {
        return ConfigManager.getInstance().getConfigApp().screens.notebook.topbar;
    }

    @Override
    public Fragment createUi() {
        return DeskNotebookFragment.newInstance();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The text is stored before the event is posted, so a subscriber handling the event reads
        // the new query. Returning false leaves the search view's default handling in place.
        NotebookFilterManager.setSearchText(query);
        EventsManager.getEventBus().post(new NotebookContentUpdateEvent());
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(Activity activity, String query) {
        return false;
    }

    @Override
    public boolean onCloseSearch() {
        // Clearing goes through onQueryTextChange, so the stored text becomes empty and the
        // refresh event is posted in one step.
        return onQueryTextChange("");
    }

    @Override
    public String getSearchText() {
        return NotebookFilterManager.getSearchText();
    }
}

package com.talmelin.core.ui.desk.items;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.talmelin.core.config.v4.app.ConfigAppTopBarMenuItem;
import com.talmelin.core.managers.EventsManager;

/**
 * A desk item's screen. It listens to the bus while it exists (hidden items keep their lists up to
 * date) and is told when the desk shows or hides it.
 */
public abstract class DeskBaseFragment extends Fragment implements IDeskItemUI {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventsManager.getEventBus().isRegistered(this)) {
            try {
                EventsManager.getEventBus().register(this);
            } catch (RuntimeException e) {
                // Screens without bus handler methods are not subscribed.
            }
        }
    }

    @Override
    public void onDestroy() {
        EventsManager.getEventBus().unregister(this);
        super.onDestroy();
    }

    /** Top bar items this screen does not handle go back to the desk. */
    @Override
    public boolean onOptionsItemSelected(ConfigAppTopBarMenuItem configItem, MenuItem item) {
        return false;
    }

    public void onSelected() {
    }

    public void onUnselected() {
    }

    /** Whether the desk's top bar casts a shadow over this screen. */
    public boolean displayTopBarShadow() {
        return true;
    }
}

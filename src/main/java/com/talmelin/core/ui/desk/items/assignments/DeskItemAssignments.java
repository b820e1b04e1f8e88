/*
 * Desk item for assignments; its enabled state and top bar come from the assignments section of
 * the app config. Its screen is a fragment that only shows one translated line of text, and it
 * keeps DeskItemBase's default search, notification and contents behaviour.
 */
package com.talmelin.core.ui.desk.items.assignments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigAppTopBar;
import com.talmelin.core.config.v4.app.ConfigAppViewBase;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.ui.desk.items.DeskBaseFragment;
import com.talmelin.core.ui.desk.items.DeskItemBase;
import com.talmelin.core.utils.StringUtils;

/** Assignments (screens.assignments): the book API of this SDK gives none, so the screen says so. */
public class DeskItemAssignments extends DeskItemBase {

    public DeskItemAssignments() {
        super("GT_DESK_ITEM_ASSIGNMENT", R.drawable.tm_ic_edit);
    }

    @Override
    protected ConfigAppViewBase screen() {
        return ConfigManager.getInstance().getConfigApp().screens.assignments;
    }

    @Override
    public ConfigAppTopBar getTopBar() {
        return ConfigManager.getInstance().getConfigApp().screens.assignments.topbar;
    }

    @Override
    public Fragment createUi() {
        return new AssignmentsFragment();
    }

    public static class AssignmentsFragment extends DeskBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare TextView built from the inflater's context is the whole view; no layout
            // resource or binding is inflated.
            TextView placeholder = new TextView(inflater.getContext());
            placeholder.setText(StringUtils.getString("GT_DESK_NO_ASSIGNMENT"));
            return placeholder;
        }
    }
}

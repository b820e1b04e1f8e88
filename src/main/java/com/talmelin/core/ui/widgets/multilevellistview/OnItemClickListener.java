/*
 * Callback for clicks in a MultiLevelListView, with separate methods for plain items and group
 * items.
 */
package com.talmelin.core.ui.widgets.multilevellistview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}

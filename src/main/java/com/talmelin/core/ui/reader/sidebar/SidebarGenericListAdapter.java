/*
 * Feeds the reader's table of contents into the multi-level list widget. getSubObjects supplies a
 * row's children through SidebarGenericItem, or, in reflow books, the row's anchor rows when they
 * were not already inlined. isExpandable marks container rows. getViewForObject binds a recycled
 * or new row view, choosing indentation, arrow, icon and colors from the item's level and the
 * per-level sidebar configuration, then highlights the row if it matches the current selection.
 * setSelection stores the selected item and rebinds the rows.
 */
package com.talmelin.core.ui.reader.sidebar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.core.R;
import com.talmelin.core.config.v3.book.ConfigBookSidebarLevel;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.widgets.multilevellistview.ItemInfo;
import com.talmelin.core.ui.widgets.multilevellistview.MultiLevelListAdapter;
import com.talmelin.core.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class SidebarGenericListAdapter
        extends MultiLevelListAdapter {
    private Context context;
    private SidebarGenericItem selection;
    /**
     * Read once from the engine's current book; later changes to that book are not seen by this
     * adapter.
     */
    private Boolean reflow;

    public SidebarGenericListAdapter(Context context) {
        this.context = context;
        LayoutInflater.from(context);
        this.reflow = ReaderEngine.getInstance().getBook().getRendition() == Book.BookRendition.REFLOW;
    }

    public Context getContext() {
        return context;
    }

    public SidebarGenericItem getSelection() {
        return selection;
    }

    @Override
    protected List<?> getSubObjects(Object object) {
        // Both settings are read on each expansion, so configuration changes apply to the next
        // one.
        boolean buildThumbnails = ReaderEngine.getInstance().getConfigBook().sidebar.show_thumbnails.getValue();
        boolean forceChapterIndex = ReaderEngine.getInstance().getConfigBook().sidebar.page_always_expanded.getValue();

        if (reflow) {
            SidebarGenericItem parent = (SidebarGenericItem) object;

            // A collapsed anchor container lists its links as children. If getItems already
            // inlined the anchors, this falls through, and getItems returns an empty list because
            // the page has no children.
            if (parent.isAnchorContainer() && !parent.getAnchorsExpanded()) {
                return SidebarGenericItem.getLinkItems(parent);
            }
        }

        return SidebarGenericItem.getItems((SidebarGenericItem) object, reflow, buildThumbnails, forceChapterIndex);
    }

    @Override
    protected View getViewForObject(Object object, View view, ItemInfo itemInfo) {
        SidebarGenericItemView itemView;
        // The view stores itself as its tag, so a recycled view is found again through getTag.
        if (view == null) {
            itemView = new SidebarGenericItemView(getContext());
            itemView.setTag(itemView);
            view = itemView;
        } else {
            itemView = (SidebarGenericItemView) view.getTag();
        }

        SidebarGenericItem item = (SidebarGenericItem) object;
        String title = item.getName();

        TextView tv = itemView.getTitleView();
        tv.setText(HtmlUtils.fromHtml(title));

        //set layout params margin
        int spaceParParent = Utils.dpToPx(getContext(), 12) * (item.getLevel());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The spacer frame's right margin grows by 12dp per level. For example, level 2 gives 24dp
        // in pixels, and level 0 gives none.
        layoutParams.setMargins(0, 0, spaceParParent, 0);

        itemView.getItemMarger().setLayoutParams(layoutParams);

        if (item.getThumbnailPath() == null) {
            itemView.getThumbnailView().setVisibility(View.GONE);
        } else {
            itemView.getThumbnailView().setVisibility(View.VISIBLE);
        }

        // item.getContent() is dereferenced here and below, so every bound row must carry content.
        // Only expandable top-level non-page rows get the separator and a bold title.
        if (item.getLevel() == 0 && !item.getContent().isPage() && itemInfo.isExpandable()) {
            itemView.getArrowSeparator().setVisibility(View.VISIBLE);
            itemView.getTitleView().setTypeface(null, Typeface.BOLD);
        } else {
            itemView.getArrowSeparator().setVisibility(View.INVISIBLE);
            itemView.getTitleView().setTypeface(null, Typeface.NORMAL);
        }

        // The arrow points down when expanded and right when collapsed; it is shown only for
        // expandable non-pages.
        if (!item.getContent().isPage() && itemInfo.isExpandable()) {
            if (itemInfo.isExpanded()) {
                itemView.getArrowView().setImageResource(R.drawable.ic_arrow_down_blue);
            } else {
                itemView.getArrowView().setImageResource(R.drawable.ic_arrow_right_blue);
            }

            itemView.getArrowView().setVisibility(View.VISIBLE);
            itemView.getFileIcon().setVisibility(View.GONE);
        } else {
            itemView.getArrowView().setVisibility(View.GONE);
        }

        // Pages show the file icon, undoing the GONE set above only for non-page rows.
        if (item.getContent().isPage()) {
            itemView.getFileIcon().setVisibility(View.VISIBLE);
        } else {
            itemView.getFileIcon().setVisibility(View.GONE);
        }

        if (itemInfo.isExpandable() && item.getContent().isPage()) {
            title = item.getName();
            itemView.getTitleView().setText(HtmlUtils.fromHtml(title));
        }

        // Anchor rows share their page's content, so isPage is true for them; this hides the icon
        // that was just shown.
        if (item.isAnchorItem()) {
            itemView.getFileIcon().setVisibility(View.GONE);
        }

        ArrayList<ConfigBookSidebarLevel> levels = ReaderEngine.getInstance().getConfigBook().sidebar.levels;
        ConfigBookSidebarLevel configLevel = null;

        // For example, with three configured levels, a collapsible chapter at level 0 uses entry
        // 0, a lone page at level 0 uses entry 1, level 2 uses entry 2, and level 5 uses entry 0.
        Integer level = item.getLevel();

        //a non-expandable top-level item uses the second level's settings
        if (level == 0 && !itemInfo.isExpandable()) {
            // With fewer than two configured levels the row is left unstyled. Levels past the list
            // use the first entry, and an empty list leaves the row unstyled.
            if (levels.size() > 1) {
                configLevel = levels.get(1);
            }
        } else if (level < levels.size()) {
            configLevel = levels.get(level);
        } else if (levels.size() > 0) {
            configLevel = levels.get(0);
        }

        Log.d("Sidebar", level + ": '" + title + "', color:" + (configLevel != null ? Integer.toHexString(configLevel.background_color.getValue()) : null));

        if (configLevel != null) {

            // SRC_IN keeps the arrow's shape but fills it with the theme's selection color.
            itemView.getArrowView().setColorFilter(ConfigManager.getInstance().getConfigApp().theme.getTheme().selectionColor, PorterDuff.Mode.SRC_IN);

            // This setter and the two color setters below restyle the view immediately;
            // setTextColor relies on the deselect call that follows.
            itemView.setItemSelectedBackgroundColor(configLevel.selection_color.getValue());

            //expanded containers use the selected text color
            if (itemInfo.isExpandable() && itemInfo.isExpanded()) {
                itemView.setSelectionTextColor(configLevel.selected_text_color.getValue());
                // Expanded containers get the same text color selected or not.
                itemView.setTextColor(configLevel.selected_text_color.getValue());
            }
            else {
                itemView.setSelectionTextColor(configLevel.selected_text_color.getValue());
                itemView.setTextColor(configLevel.text_color.getValue());
            }

            itemView.setItemNotSelectedBackgroundColor(configLevel.background_color.getValue());

        }

        // Resets a recycled view so it does not keep the previous row's highlight; with no
        // selection, every row stays deselected.
        itemView.deselect();

        if (selection != null) {
            if (item.isAnchorItem()) {
                // Anchor rows match by link identity. A page row matches only when the selection
                // is not an anchor, so selecting an anchor does not also highlight its page, whose
                // content is equal.
                if (item.getLink() == selection.getLink()) {
                    itemView.select();
                } else {
                    itemView.deselect();
                }
            } else if (!selection.isAnchorItem() && item.getContent().equals(selection.getContent())) {
                itemView.select();
            } else {
                itemView.deselect();
            }
        }

        return view;
    }

    @Override
    protected boolean isExpandable(Object object) {
        SidebarGenericItem item = (SidebarGenericItem) object;
        // Expandability comes only from the container flag, so Book rows and leaf pages never
        // expand.
        return item.isContainer();
    }

    public void setSelection(SidebarGenericItem value) {
        this.selection = value;
        // Rebinds the rows so the new selection is highlighted and the old one cleared.
        notifyDataSetChanged();
    }
}

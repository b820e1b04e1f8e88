/*
 * Binds table of contents rows for a tree adapter. It takes the title from either item kind,
 * indents the row by depth, shows an arrow only on nodes with children and colours the row from a
 * per-depth level list. Rows use the shared generic cell layout, whose card and file icon the
 * holder hides.
 */
package com.talmelin.core.ui.reader.sidebar.toc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.config.v3.book.ConfigBookSidebarLevel;
import com.talmelin.core.ui.widgets.recyclertreeview.TreeNode;
import com.talmelin.core.ui.widgets.recyclertreeview.TreeViewBinder;
import com.talmelin.core.utils.HtmlUtils;

import java.util.ArrayList;

/** Draws a table of contents row with the colours of its level (the last level for deeper rows). */
public class TocNodeBinder extends TreeViewBinder<TocNodeBinder.ViewHolder> {

    /**
     * Colours per depth, where a depth past the end reuses the last entry: with three levels,
     * depth 5 gives index 2.
     */
    private final ArrayList<ConfigBookSidebarLevel> levels;
    /**
     * Stays zero until setPadding is called, which leaves every row without an indent.
     */
    private int padding;

    public TocNodeBinder(ArrayList<ConfigBookSidebarLevel> levels) {
        this.levels = levels;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sidebar_generic_cell;
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node, boolean selected) {
        Object content = node.getContent();
        String title = content instanceof TocV1Item ? ((TocV1Item) content).getTitle() : ((TocV2Item) content).getTitle();
        holder.title.setText(HtmlUtils.fromHtml(title != null ? title : ""));
        // Indents one step more than the depth, so top-level rows are indented too: padding 20
        // gives 20 at depth 0 and 60 at depth 2. This runs after the adapter's own padding and
        // replaces it.
        holder.itemView.setPaddingRelative(padding * (node.getDepth() + 1), 0, 0, 0);
        // INVISIBLE keeps the arrow's space, so leaf titles line up with parent titles.
        holder.mArrowView.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        // Turned 90 degrees when expanded and flat when collapsed.
        holder.mArrowView.setRotation(node.isExpand() ? 90f : 0f);
        holder.itemView.setSelected(selected);
        // With no levels, the row keeps the layout's own colours.
        if (levels != null && !levels.isEmpty()) {
            ConfigBookSidebarLevel level = levels.get(Math.min(node.getDepth(), levels.size() - 1));
            holder.itemView.setBackgroundColor(selected ? level.selection_color.getValue() : level.background_color.getValue());
            holder.title.setTextColor(selected ? level.selected_text_color.getValue() : level.text_color.getValue());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView mArrowView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.sidebar_cell_text_view);
            mArrowView = itemView.findViewById(R.id.sidebar_cell_arrow_view);
            itemView.findViewById(R.id.item_cardview).setVisibility(View.GONE);
            itemView.findViewById(R.id.ic_file).setVisibility(View.GONE);
        }
    }
}

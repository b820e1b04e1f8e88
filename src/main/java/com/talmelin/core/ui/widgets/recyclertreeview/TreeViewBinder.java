package com.talmelin.core.ui.widgets.recyclertreeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Makes and fills the row views of one layout of a tree. */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> {

    public abstract int getLayoutId();

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node, boolean selected);
}

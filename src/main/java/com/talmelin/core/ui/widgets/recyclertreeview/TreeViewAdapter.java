/*
 * Flattens a tree of TreeNode roots into a row list. Each row is bound by the TreeViewBinder whose
 * layout id matches the node's content. refresh rebuilds displayNodes in full after every expand,
 * collapse or selection, and each such change calls notifyDataSetChanged. The layout id doubles as
 * the view type, so one id is both inflated and used to pick the binder.
 */
package com.talmelin.core.ui.widgets.recyclertreeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the visible rows of a tree: the top-level nodes and the children of expanded nodes. A tap
 * goes to the listener first; when it returns false, a node with children is expanded or
 * collapsed. One node at a time can be selected; selecting it expands its ancestors.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int position);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeNode> roots;
    /**
     * The rows shown now, in pre-order; row positions index into this list.
     */
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> binders;
    private OnTreeNodeListener listener;
    private TreeNode selectedNode;
    /**
     * A raw indent per depth step: depth 2 with 30 gives 60. A binder that sets its own padding
     * afterwards replaces it.
     */
    private int padding = 30;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.roots = nodes;
        this.binders = binders;
        refresh();
    }

    private void refresh() {
        displayNodes.clear();
        for (TreeNode node : roots) {
            // Recurses only into the children of expanded nodes, so a collapsed node hides its
            // whole subtree.
            addVisible(node);
        }
    }

    private void addVisible(TreeNode node) {
        displayNodes.add(node);
        if (node.isExpand()) {
            for (TreeNode child : node.getChildList()) {
                addVisible(child);
            }
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        // Falls back to the first binder when no layout id matches; an empty binder list makes
        // this throw.
        return binders.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        holder.itemView.setPaddingRelative(node.getDepth() * padding, 0, 0, 0);
        // The click reads the holder's current adapter position rather than the bound one, so a
        // row that has moved still maps to its node.
        holder.itemView.setOnClickListener(v -> onClick(holder));
        binderFor(getItemViewType(position)).bindView(holder, position, node, node == selectedNode);
    }

    private void onClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A holder that is no longer in the adapter ignores the tap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (listener != null && listener.onClick(node, holder, position)) {
            return;
        }
        if (!node.isLeaf()) {
            boolean expand = !node.isExpand();
            // Children keep their own flags, so reopening a node restores its subtree as it was.
            node.setExpand(expand);
            refresh();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onToggle(expand, holder);
            }
        }
    }

    /** Selects the node, opening its ancestors; returns its row position. */
    public int selectNode(TreeNode node) {
        selectedNode = node;
        // Walks up through every ancestor so that the node becomes visible.
        for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
            parent.setExpand(true);
        }
        refresh();
        notifyDataSetChanged();
        // Returns -1 when the node is not under any root.
        return displayNodes.indexOf(node);
    }

    public void removeSelection() {
        selectedNode = null;
        notifyDataSetChanged();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next bind; no redraw is requested.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }
}

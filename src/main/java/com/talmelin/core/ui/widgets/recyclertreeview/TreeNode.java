/*
 * Holds one tree row: fixed content and depth, a mutable child list, an expansion flag, and a
 * parent link that addChild sets. Nodes start collapsed. The adapter reads these flags to decide
 * which rows are visible.
 */
package com.talmelin.core.ui.widgets.recyclertreeview;

import java.util.ArrayList;
import java.util.List;

/** A row of a collapsible tree: its content, depth, children and expansion state. */
public class TreeNode {

    private final LayoutItemType content;
    /**
     * Given by the caller, not worked out from the parent, so children must be built with a depth
     * one step deeper.
     */
    private final int depth;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(LayoutItemType content, int depth) {
        this.content = content;
        this.depth = depth;
    }

    public void addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
    }

    public List<TreeNode> getChildList() {
        // Returns the live list: adding to it directly leaves the child's parent unset.
        return childList;
    }

    public LayoutItemType getContent() {
        return content;
    }

    public int getDepth() {
        return depth;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}

/*
 * One node of the tree behind a multi-level list. It holds the wrapped object, a link to its
 * parent, its depth, its expanded flag and a child list that may not be loaded yet. The root has
 * level -1, so each constructor with a parent makes a node one level deeper. setSubNodes records
 * each child's index and the size of its sibling group.
 */
package com.talmelin.core.ui.widgets.multilevellistview;

import java.util.List;

public class Node {

    /**
     * Created on the first call to getItemInfo and then reused, so each node has at most one
     * NodeItemInfo.
     */
    private NodeItemInfo itemInfo;

    /**
     * Null means the children are not loaded. An empty list still makes hasSubNodes return true.
     */
    private List<Node> subNodes;

    private int level;
    private boolean expanded;

    private Node parent;

    private Object object;

    /**
     * Set by the parent's setSubNodes. Both stay 0 until that call is made.
     */
    private int levelSize;
    private int idxInLevel;

    /**********************************************************************************************/
    // ----------------------------
    // Constructors
    // ----------------------------
    /**********************************************************************************************/

    Node(final Object object, final Node parent) {
        this.object = object;
        this.parent = parent;
        // The parent must not be null. The root node uses the no-argument constructor instead.
        this.level = parent.level + 1;
    }

    /**********************************************************************************************/
    // ----------------------------
    // Methods
    // ----------------------------
    /**********************************************************************************************/

    void clearSubNodes() {
        // Returns the node to its not-loaded state. The old children keep their stored positions.
        this.subNodes = null;
    }

    int getIdxInLevel() {
        return this.idxInLevel;
    }

    NodeItemInfo getItemInfo() {
        if (this.itemInfo == null) {
            this.itemInfo = new NodeItemInfo(this);
        }
        return this.itemInfo;
    }

    int getLevel() {
        return this.level;
    }

    int getLevelSize() {
        return this.levelSize;
    }

    boolean isExpanded() {
        return this.expanded;
    }

    boolean hasSubNodes() {
        return this.subNodes != null;
    }

    public Object getObject() {
        return this.object;
    }

    public Node getParent() {
        return this.parent;
    }

    public List<Node> getSubNodes() {
        return this.subNodes;
    }

    /**
     * A list of three children gives each child a level size of 3 and indexes 0, 1 and 2.
     */
    void setSubNodes(final List<Node> subNodes) {
        this.subNodes = subNodes;

        // --------
        // Compute positions
        // --------
        int levelSize = subNodes.size();
        for (int idx = 0; idx < levelSize; idx++) {
            Node subNode = subNodes.get(idx);
            subNode.levelSize = levelSize;
            subNode.idxInLevel = idx;
        }
    }

    Node() {
        // The root is level -1, so its direct children are level 0.
        this.level = -1;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

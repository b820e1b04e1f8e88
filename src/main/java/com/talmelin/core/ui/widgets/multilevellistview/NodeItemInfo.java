package com.talmelin.core.ui.widgets.multilevellistview;

/** The ItemInfo of a tree node: what a click listener is told about the clicked row. */
class NodeItemInfo implements ItemInfo {

    private final Node node;

    NodeItemInfo(Node node) {
        this.node = node;
    }

    @Override
    public boolean isExpandable() {
        return node.hasSubNodes();
    }

    @Override
    public boolean isExpanded() {
        return node.isExpanded();
    }

    @Override
    public int getLevel() {
        return node.getLevel();
    }

    @Override
    public int getLevelSize() {
        return node.getLevelSize();
    }

    @Override
    public int getIdxInLevel() {
        return node.getIdxInLevel();
    }
}

package com.talmelin.core.ui.widgets.multilevellistview;

/**
 * Read-only position and state of a list item, handed to click listeners. Size and index count
 * only siblings under the same parent.
 */
public interface ItemInfo
{
    /**
     * <p>
     * Returns whether the item is expandable or not.
     * </p>
     *
     * @return <code>true</code> is the item is expandable, <code>false</code> otherwise.
     */
    boolean isExpandable();

    /**
     * <p>
     * Returns whether the item is expanded or not.
     * </p>
     *
     * @return <code>true</code> is the item is expanded, <code>false</code> otherwise.
     */
    boolean isExpanded();

    /**
     * <p>
     * Returns the level of the item.
     * </p>
     *
     * @return The level of the item.
     */
    int getLevel();

    /**
     * <p>
     * Returns the size of the items level it belongs to in the same parent.
     * </p>
     *
     * @return The size of the items level it belongs to in the same parent.
     */
    int getLevelSize();

    /**
     * <p>
     * Returns the item index in the level it belongs to in the same parent.
     * </p>
     *
     * @return The item index in the level it belongs to in the same parent.
     */
    int getIdxInLevel();
}

package com.talmelin.core.ui.widgets.recyclertreeview;

/** Content of a tree node: the row layout it is drawn with, and whether it is a page. */
public interface LayoutItemType {
    int getLayoutId();

    boolean isPage();
}

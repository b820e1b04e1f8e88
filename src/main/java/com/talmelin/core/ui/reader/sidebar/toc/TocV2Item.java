/*
 * Wraps a BookTocEntry as tree content. The title is the entry's title field, and a row counts as
 * a page only when the entry has a page id.
 */
package com.talmelin.core.ui.reader.sidebar.toc;

import com.talmelin.core.R;
import com.talmelin.core.models.book.v1.BookTocEntry;
import com.talmelin.core.ui.widgets.recyclertreeview.LayoutItemType;

/** A table of contents row made from the book's TOC entries. */
public class TocV2Item implements LayoutItemType {

    private final BookTocEntry entry;

    public TocV2Item(BookTocEntry entry) {
        this.entry = entry;
    }

    public BookTocEntry getContent() {
        return entry;
    }

    public String getTitle() {
        return entry.title;
    }

    /**
     * This is the same layout id as TocV1Item, so the adapter picks the same binder for both.
     */
    @Override
    public int getLayoutId() {
        return R.layout.sidebar_generic_cell;
    }

    @Override
    public boolean isPage() {
        return entry.pageId != null;
    }
}

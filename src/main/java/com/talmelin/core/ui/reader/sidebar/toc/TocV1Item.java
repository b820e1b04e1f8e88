/*
 * Wraps a Content node as tree content. The title and the page flag both come from that node, and
 * the row uses the same generic cell layout id as TocV2Item, so one binder draws both kinds of
 * row.
 */
package com.talmelin.core.ui.reader.sidebar.toc;

import com.talmelin.core.R;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.ui.widgets.recyclertreeview.LayoutItemType;

/** A table of contents row made from the book's content tree. */
public class TocV1Item implements LayoutItemType {

    private final Content content;

    public TocV1Item(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public String getTitle() {
        return content.getTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sidebar_generic_cell;
    }

    @Override
    public boolean isPage() {
        return content.isPage();
    }
}

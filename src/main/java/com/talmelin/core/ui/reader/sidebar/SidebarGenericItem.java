/*
 * Builds the flat list of sidebar rows for one level of a book's table of contents. getItems walks
 * a parent item's children, which are Book or Content objects, and wraps each in a new item one
 * level deeper. Content with sub-contents becomes an expandable container. Leaf pages appear only
 * when displayed and, in reflow mode, carry their anchor links. getLinkItems turns those links
 * into anchor rows that share the page's content, and the adapter feeds returned items back into
 * getItems to expand them.
 */
package com.talmelin.core.ui.reader.sidebar;

import com.talmelin.core.models.book.v1.ContentLink;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;

import java.util.ArrayList;
import java.util.List;

public class SidebarGenericItem {

    private boolean anchorsExpanded;
    private boolean container;
    private String name;

    /**
     * Raw list holding Book or Content objects; getItems casts every non-Book entry to Content, so
     * any other type fails with ClassCastException.
     */
    private ArrayList children;
    private ArrayList<ContentLink> links;
    private Content content;
    private ContentLink link;
    private String thumbnailPath;
    /**
     * Starts at -1 so that a root item's children are numbered from level 0.
     */
    private int level;

    public SidebarGenericItem(String name) {
        this.name = name;
        this.level = -1;
    }

    public boolean getAnchorsExpanded() {
        return anchorsExpanded;
    }

    public ArrayList getChildren() {
        return children;
    }

    public Content getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public ContentLink getLink() {
        return link;
    }

    public ArrayList<ContentLink> getLinks() {
        return links;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * True only when the list is non-null and non-empty; a page with zero links is not an anchor
     * container.
     */
    public boolean isAnchorContainer() {
        return links != null && links.size() > 0;
    }

    /**
     * Only rows built by getLinkItems set a link, so this identifies anchor rows.
     */
    public boolean isAnchorItem() {
        return (link != null);
    }

    public boolean isContainer() {
        return container;
    }

    public void setAnchorsExpanded(boolean value) {
        anchorsExpanded = value;
    }

    public void setChildren(ArrayList value) {
        children = value;
    }

    public void setContent(Content value) {
        content = value;
    }

    public void setIsContainer(boolean value) {
        container = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setLink(ContentLink value) {
        link = value;
    }

    public void setLinks(ArrayList<ContentLink> value) {
        links = value;
    }

    public void setThumbnailPath(String value) {
        thumbnailPath = value;
    }

    /**
     * Items built from a Book never get content, so calling this on one dereferences null.
     */
    public boolean equalsContent(SidebarGenericItem item) {
        return this.getContent().equals(item.getContent());
    }

    public static List<SidebarGenericItem> getItems(SidebarGenericItem parent, boolean isReflow, boolean buildThumbnails, boolean forceChapterIndex) {
        List<SidebarGenericItem> displayItems = new ArrayList<SidebarGenericItem>();

        // Leaf pages and anchor rows never get children, so expanding them yields an empty list
        // here.
        if (parent.getChildren() == null) {
            return displayItems;
        }

        // For example, a root at -1 gives its children level 0, and a chapter at 0 gives its
        // children level 1.
        int level = parent.getLevel() + 1;

        for (Object object : parent.getChildren()) {
            SidebarGenericItem item = null;
            if (object instanceof Book) {
                Book book = (Book) object;
                // Book rows carry the book's contents as children but are not flagged as
                // containers and get no content or thumbnail.
                item = new SidebarGenericItem(book.getTitle());
                item.setLevel(level);
                item.setChildren(book.getContents());
            } else {
                Content content = (Content) object;

                // A leaf page is a page with no sub-contents; content.getContents() must be
                // non-null. A hidden leaf leaves item null, so it is skipped below.
                if (content.isPage() && content.getContents().size() == 0) {

                    //if displayed, let's add the item

                    if (content.isDisplayed()) {

                        item = new SidebarGenericItem(content.getTitle());
                        item.setContent(content);

                        // Pages expose anchors only in reflow mode; forceChapterIndex pre-expands
                        // them so their anchor rows are inlined right after the page.
                        if (isReflow) {

                            if (content.getLinks().size() > 0) {
                                item.setIsContainer(true);
                                item.setLinks(content.getLinks());
                                item.setAnchorsExpanded(forceChapterIndex);
                            }
                        }
                    }

                } else {
                    // Anything that is not a leaf page, such as a non-page or a page with
                    // sub-contents, becomes a container even if its contents list is empty.
                    item = new SidebarGenericItem(content.getTitle());
                    item.setIsContainer(true);
                    item.setChildren(content.getContents());
                    item.setContent(content);
                }

                // The item null check covers hidden leaf pages; the thumbnail path itself may
                // still be null.
                if (buildThumbnails && item != null) {
                    item.setThumbnailPath(content.getThumbnail());
                }
            }

            if (item != null) {
                item.setLevel(level);
                displayItems.add(item);
                // Pre-expanded anchors follow their page directly. For example, a page at level 1
                // with three links adds four entries, the links at level 2.
                if (item.getAnchorsExpanded()) {
                    displayItems.addAll(getLinkItems(item));
                }
            }
        }

        return displayItems;
    }

    public static List<SidebarGenericItem> getLinkItems(SidebarGenericItem parent) {
        List<SidebarGenericItem> displayLinkItems = new ArrayList<SidebarGenericItem>();

        // The parent's links must be non-null, so callers pass only anchor containers.
        for (ContentLink link : parent.getLinks()) {
            SidebarGenericItem item = new SidebarGenericItem(link.title);
            item.setLevel(parent.getLevel() + 1);
            // Each anchor row reuses the page's content, so content comparisons also match the
            // page; the link is what sets it apart.
            item.setContent(parent.getContent());
            item.setLink(link);

            displayLinkItems.add(item);
        }

        return displayLinkItems;
    }
}

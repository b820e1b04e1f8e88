/*
 * Builds a v2 content tree from a v1 structure node. The constructor copies the node's fields,
 * attaches the page metadata found under the node's id, and builds the children recursively with
 * this node as their parent. Parent links let unitTitle climb to the root, and getFirstChildPage
 * walks down depth first. Id and path return the same value.
 */
package com.talmelin.core.models.book.v2;

import com.talmelin.core.models.book.v1.ContentLink;

import java.util.ArrayList;
import java.util.HashMap;

/** A node of a book's content tree, built from the structure file. */
public class Content extends HasContent {

    /**
     * Package-visible, so other classes of this package can set the path, title and flags without
     * a setter.
     */
    String mLocalPath;
    String mPath;
    public String mTitle;
    boolean mDisplayed;
    boolean mIsPage;
    private String mLogicalPageNumber;
    public String mType;
    private String mVariantLabel;
    private String mVariantLabelNum;
    private String mThumbnail;
    private int mWidth;
    private int mHeight;
    private ContentMetaObject mMeta;
    private Content mParent;
    private ArrayList<ContentLink> mLinks = new ArrayList<>();
    private final ArrayList<Content> mContents = new ArrayList<>();

    public Content() {
    }

    public Content(com.talmelin.core.models.book.v1.Content content, Content parent, HashMap<String, ContentMetaObject> metas) {
        mPath = content.id;
        mLocalPath = content.href;
        mTitle = content.title;
        mDisplayed = content.displayed;
        mIsPage = content.page;
        mLogicalPageNumber = content.logicalPageNumber;
        mType = content.type;
        mWidth = content.width;
        mHeight = content.height;
        mVariantLabel = content.variantLabel;
        mVariantLabelNum = content.variantLabelNum;
        mThumbnail = content.thumbnail;
        mParent = parent;
        // Metadata is looked up by the node's id; a null map or an absent id leaves it null.
        mMeta = metas != null ? metas.get(content.id) : null;
        // Keeps the v1 list itself when there is one, otherwise the empty list above.
        if (content.links != null) mLinks = content.links;
        if (content.content != null) {
            for (com.talmelin.core.models.book.v1.Content child : content.content) {
                // Recurses once per level, so stack depth equals tree depth; each child gets this
                // node as parent.
                mContents.add(new Content(child, this, metas));
            }
        }
    }

    public String getId() {
        return mPath;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Title of the top-level part holding this content. */
    public String unitTitle() {
        Content unit = this;
        while (unit.mParent != null) unit = unit.mParent;
        return unit.mTitle;
    }

    public boolean isPage() {
        return mIsPage;
    }

    public boolean isDisplayed() {
        return mDisplayed;
    }

    @Override
    public ArrayList<Content> getContents() {
        return mContents;
    }

    public Content getParent() {
        return mParent;
    }

    public String getLogicalPageNumber() {
        return mLogicalPageNumber;
    }

    public ContentMetaObject getContentMetaObject() {
        return mMeta;
    }

    public ArrayList<ContentLink> getLinks() {
        return mLinks;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getType() {
        return mType;
    }

    /** Label of the kind of part ("Chapter") and its number, shown before its title. */
    public String getVariantLabel() {
        return mVariantLabel;
    }

    public String getVariantLabelNum() {
        return mVariantLabelNum;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    /** The first page inside this content, depth first; null when it holds none. */
    public Content getFirstChildPage() {
        for (Content child : mContents) {
            // A child that is a page is returned before its own children are searched, and a
            // non-page child is searched fully before its next sibling. For children A (not a
            // page, holding page A1) and B (a page), A1 is returned.
            if (child.isPage()) {
                return child;
            }
            Content page = child.getFirstChildPage();
            if (page != null) {
                return page;
            }
        }
        // No descendant is a page; this node itself is never tested.
        return null;
    }
}

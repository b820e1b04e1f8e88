package com.talmelin.core.models.book.v1;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A content node of a book structure file: id (its path in the book), title, the page file
 * (href), whether it is a page and shown in the table of contents, and its children.
 */
public class Content implements Serializable {
    public String id;
    public String title;
    public String href;
    public boolean page = true;
    public boolean displayed = true;
    public String logicalPageNumber;
    public String type;
    public int width;
    public int height;
    public String variantLabel;
    public String variantLabelNum;
    public String thumbnail;
    public ArrayList<ContentLink> links = new ArrayList<>();
    public ArrayList<Content> content = new ArrayList<>();
}

package com.talmelin.core.models.book.v2;

import java.io.Serializable;
import java.util.ArrayList;

/** Something holding a tree of contents (a book, a content node). */
public abstract class HasContent implements Serializable {
    public abstract ArrayList<Content> getContents();
}

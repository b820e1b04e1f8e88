package com.talmelin.core.models.book.v2;

import java.io.Serializable;
import java.util.HashMap;

/** The page metadata of a book, by page id. */
public class BookContentMeta implements Serializable {
    public HashMap<String, ContentMetaObject> mBooksMetas = new HashMap<>();
}

package com.talmelin.core.models.book.v1;

import java.io.Serializable;

/** A link area on a page. */
public class ContentLink implements Serializable {
    public String type;
    public String target;
    public String anchor;
    public String title;
}

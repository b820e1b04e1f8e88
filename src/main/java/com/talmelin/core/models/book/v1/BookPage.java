package com.talmelin.core.models.book.v1;

import java.io.Serializable;

/**
 * An entry of a book's page list (new table of contents): the page file (target), its page ids
 * old and new, its number, whether it is a digital "page" or a printed "pagebreak", and its roles.
 */
public class BookPage implements Serializable {
    public String target;
    public String passthroughV1Id;
    public String pageId;
    public String contentType;
    public String num;
    public String role = "";
}

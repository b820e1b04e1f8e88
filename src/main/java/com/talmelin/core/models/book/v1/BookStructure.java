/*
 * Serializable tree matching structure.json: a version string and a book holding meta, content
 * nodes, table of contents and page list. Fields start with defaults (version "1", price "0",
 * format "gt", rendition "single", empty export date) and empty meta and content.
 */
package com.talmelin.core.models.book.v1;

import java.io.Serializable;
import java.util.ArrayList;

/** The structure file of an installed book (structure.json). */
public class BookStructure implements Serializable {

    public static class Meta implements Serializable {
        public String fullpath;
        public String title;
        public String subtitle;
        public String authors;
        public String author;
        public String price = "0";
        public String currency;
        public String description;
        public String isbn;
        public String export_date = "";
        public String format = "gt";
        public String orientation;
        public String rendition = "single";
        public String cover;
    }

    public static class BookDesc implements Serializable {
        public Meta meta = new Meta();
        public ArrayList<Content> content = new ArrayList<>();
        /**
         * The table of contents and page list have no default and stay null until set, so readers
         * must check them before use.
         */
        public ArrayList<BookTocEntry> toc;
        public ArrayList<BookPage> pagesList;
    }

    public String version = "1";
    public BookDesc book = new BookDesc();
}

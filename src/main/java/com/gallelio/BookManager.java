/*
 * Keeps one process-wide epublib Book and chapter-content JSONArray, both null until their setters
 * run.
 */
package com.gallelio;

import nl.siegmann.epublib.domain.Book;

import org.json.JSONArray;

public class BookManager {

    private static BookManager instance;
    private Book book;
    private JSONArray chapterContentArray;

    private BookManager() {

    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    /**
     * Creates the instance lazily on the first call; it is synchronized so that concurrent first
     * calls still share one instance.
     */
    public static synchronized BookManager getInstance() {
        if (instance == null) {
            instance = new BookManager();
        }
        return instance;
    }

    public JSONArray getChapterContentArray() {
        return chapterContentArray;
    }

    public void setChapterContentArray(JSONArray chapterContentArray) {
        this.chapterContentArray = chapterContentArray;
    }
}

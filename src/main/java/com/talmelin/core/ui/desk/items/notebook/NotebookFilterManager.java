/*
 * Keeps one process-wide search string and filters notebook items against it by case-insensitive
 * substring match on the book's title or author.
 */
package com.talmelin.core.ui.desk.items.notebook;

import java.util.ArrayList;
import java.util.Locale;

/** The desk notebook's search: books whose title or author holds the searched text. */
public class NotebookFilterManager {

    private static String searchText = "";

    public static String getSearchText() {
        return searchText;
    }

    public static void setSearchText(String text) {
        // Null becomes the empty string, so filter never lowercases null. An empty query keeps
        // every item that has a non-null title or author.
        searchText = text != null ? text : "";
    }

    public static ArrayList<GlobalNoteBookItem> filter(ArrayList<GlobalNoteBookItem> items) {
        // Locale.ROOT makes lowercasing independent of the device language; for example the query
        // "Ab" matches the title "Cabin".
        String query = searchText.toLowerCase(Locale.ROOT);
        ArrayList<GlobalNoteBookItem> found = new ArrayList<>();
        for (GlobalNoteBookItem item : items) {
            String title = item.getBook().getTitle();
            String author = item.getBook().getAuthor();
            if ((title != null && title.toLowerCase(Locale.ROOT).contains(query))
                    || (author != null && author.toLowerCase(Locale.ROOT).contains(query))) {
                found.add(item);
            }
        }
        return found;
    }
}

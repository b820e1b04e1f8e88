/*
 * doSort picks a comparator by the target field name, wraps it with order() for direction and
 * nulls, and sorts the list in place.
 */
package com.talmelin.core.managers;

import com.talmelin.core.models.book.v2.Book;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/** Sorts books on a field: title, author, lastOpenDate, installationDate or exportDate (unknown values last). */
public class SortManager {

    public static void doSort(ArrayList<Book> books, String target, boolean ascending) {
        Comparator<Book> comparator;
        // A null target sorts by title, as does any unknown name through the default branch.
        switch (target != null ? target : "title") {
            case "author":
                // Author and title compare ignoring case, so "alpha" comes before "Beta".
                comparator = Comparator.comparing(Book::getAuthor, order(String.CASE_INSENSITIVE_ORDER, ascending));
                break;
            case "lastOpenDate":
                comparator = Comparator.comparing(Book::getLastOpenDate, order(Comparator.<Date>naturalOrder(), ascending));
                break;
            case "installationDate":
                comparator = Comparator.comparing(Book::getInstallationDate, order(Comparator.<Date>naturalOrder(), ascending));
                break;
            case "exportDate":
                comparator = Comparator.comparing(Book::getExportDate, order(Comparator.<Date>naturalOrder(), ascending));
                break;
            default:
                comparator = Comparator.comparing(Book::getTitle, order(String.CASE_INSENSITIVE_ORDER, ascending));
                break;
        }
        books.sort(comparator);
    }

    private static <T> Comparator<T> order(Comparator<T> base, boolean ascending) {
        // Reversing before nullsLast keeps null values at the end in both directions: a descending
        // sort of dates 1, null, 3 gives 3, 1, null.
        return Comparator.nullsLast(ascending ? base : base.reversed());
    }
}

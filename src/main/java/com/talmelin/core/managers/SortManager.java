package com.talmelin.core.managers;

import com.talmelin.core.models.book.v2.Book;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/** Sorts books on a field: title, author, lastOpenDate, installationDate or exportDate (unknown values last). */
public class SortManager {

    public static void doSort(ArrayList<Book> books, String target, boolean ascending) {
        Comparator<Book> comparator;
        switch (target != null ? target : "title") {
            case "author":
                comparator = Comparator.comparing(Book::getAuthor, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
                break;
            case "lastOpenDate":
                comparator = Comparator.comparing(Book::getLastOpenDate, Comparator.nullsLast(Comparator.<Date>naturalOrder()));
                break;
            case "installationDate":
                comparator = Comparator.comparing(Book::getInstallationDate, Comparator.nullsLast(Comparator.<Date>naturalOrder()));
                break;
            case "exportDate":
                comparator = Comparator.comparing(Book::getExportDate, Comparator.nullsLast(Comparator.<Date>naturalOrder()));
                break;
            default:
                comparator = Comparator.comparing(Book::getTitle, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
                break;
        }
        books.sort(ascending ? comparator : comparator.reversed());
    }
}

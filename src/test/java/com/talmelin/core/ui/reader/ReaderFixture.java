package com.talmelin.core.ui.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.DownloadManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.lannetec.LannetecManager;
import com.talmelin.lannetec.api.bookinfos.BookInfosCallback;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.BookServer;

/** A three-page book and its reader served by the stand-in server; the SDK started on it. */
public final class ReaderFixture {
    public static final String KEY = "key-ann";
    public final String bookId;
    public final String isbn;
    public final Application app = RuntimeEnvironment.getApplication();
    public final BookServer server;

    /** Book b7 (ISBN 9780000000007). */
    public ReaderFixture(File root) throws IOException {
        this(root, "b7", "9780000000007");
    }

    /** The downloads the SDK remembers are per book id: tests that download use their own book. */
    public ReaderFixture(File root, String bookId, String isbn) throws IOException {
        this.bookId = bookId;
        this.isbn = isbn;
        final String BOOK_ID = bookId, ISBN = isbn;
        write(root, "users.json", "{\"" + KEY + "\": {\"id\": 7, \"firstname\": \"Ann\", \"lastname\": \"Lee\", \"email\": \"ann@example.org\"}}");
        write(root, "books/" + BOOK_ID + ".json", "{\"id\": \"" + BOOK_ID + "\", \"project_id\": \"p7\", \"isbn\": \"" + ISBN + "\", \"title\": \"Rivers\"}");
        zip(new File(root, "books/" + BOOK_ID + ".zip"),
                "structure.json", "{\"version\": \"1\", \"book\": {\"meta\": {\"title\": \"Rivers\", \"format\": \"gt\", \"rendition\": \"single\"},"
                    + " \"content\": [{\"id\": \"p1.html\", \"title\": \"Springs\", \"href\": \"p1.html\"},"
                    + " {\"id\": \"p2.html\", \"title\": \"Deltas\", \"href\": \"p2.html\"},"
                    + " {\"id\": \"p3.html\", \"title\": \"Estuaries\", \"href\": \"p3.html\"}]}}",
                "p1.html", "<html><head></head><body><p>Every river starts at a spring.</p></body></html>",
                "p2.html", "<html><head></head><body><p id=\"mouth\">The delta splits the river.</p></body></html>",
                "p3.html", "<html><head></head><body><p>Salt water meets the river.</p></body></html>");
        write(root, "dictionary/en/river.html", "<html><body><section><h2 id=\"English\">English</h2><p>A stream of water.</p></section></body></html>");
        server = new BookServer(root).start(0);
        System.setProperty("lannetec.baseUrl", server.url());
        System.setProperty("talmelin.dictionary.url", server.dictionaryUrl());
    }

    /** Starts the SDK as the host does on the first SSO key, signs the user in and installs the book. */
    public Book startAndInstall() {
        LannetecManager.initApplication(app);
        LannetecManager.getInstance().setBaseUrl(server.url());
        LannetecManager.getInstance().setSSOKey(KEY);
        Book book = bookInfos(isbn);
        ContentManager.getInstance().addBook(book);
        DownloadManager.getInstance().startDownload(bookId);
        await(() -> ContentManager.getInstance().isInstalledBookOnDevice(bookId));
        return book;
    }

    /** The signed-in user's book infos for a book id or ISBN, as the server answers them. */
    public static Book bookInfos(String id) {
        Book[] book = new Book[1];
        LannetecManager.getInstance().getBookInfos(id, new BookInfosCallback() {
            @Override
            public void onSuccess(Book b) {
                book[0] = b;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> book[0] != null);
        return book[0];
    }

    /** Installs and opens the book in the reader engine, as the host does before showing the reader. */
    public void open() {
        startAndInstall();
        if (!ReaderEngine.getInstance().openBook(bookId, false)) throw new AssertionError("book not opened");
    }

    public static void write(File root, String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip file of the given entries: name, text, name, text... */
    public static void zip(File zip, String... entries) throws IOException {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void close() {
        ReaderEngine.getInstance().closeBook();
        server.stop();
    }
}

package com.talmelin;


import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.talmelin.core.ui.reader.ReaderFixture;
import com.talmelin.lannetec.LannetecManager;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.BookServer;

/** A folder of one book and one user served by the stand-in server, and the SDK started on it. */
final class SdkFixture {
    static final String KEY = "key-ann";
    static final String BOOK_ID = "b42";
    static final String ISBN = "9780000000042";

    final Application app = RuntimeEnvironment.getApplication();
    final File root;
    final BookServer server;

    SdkFixture(File root) throws IOException {
        this.root = root;
        write("users.json", "{\"" + KEY + "\": {\"id\": 7, \"firstname\": \"Ann\", \"lastname\": \"Lee\", \"email\": \"ann@example.org\"}}");
        write("books/" + BOOK_ID + ".json", "{\"id\": \"" + BOOK_ID + "\", \"project_id\": \"p42\", \"isbn\": \"" + ISBN
                + "\", \"title\": \"Draft\", \"project_metas\": {\"value\": {\"Title\": \"Rivers\"}}}");
        bookZip(new File(root, "books/" + BOOK_ID + ".zip"));
        write("books/b43.json", "{\"id\": \"b43\", \"isbn\": \"9780000000043\", \"title\": \"No package\"}");
        write("dictionary/en/river.html", "<html><body><section><h2 id=\"English\">English</h2><p>A stream of water.</p></section></body></html>");
        server = new BookServer(root).start(0);
        System.setProperty("talmelin.dictionary.url", server.dictionaryUrl());
        System.setProperty("lannetec.baseUrl", server.url());
    }

    /** Starts the SDK as the app does on the first SSO key; the setting points it at the stand-in. */
    void startSdk() {
        LannetecManager.initApplication(app);
        LannetecManager.getInstance().setBaseUrl("https://reader-api.example/");
        LannetecManager.getInstance().enableAnalytics(app);
        LannetecManager.getInstance().setSSOKey(KEY);
    }

    void write(String path, String text) throws IOException {
        ReaderFixture.write(root, path, text);
    }

    /** A two-page book package: structure.json and the pages. */
    static void bookZip(File zip) throws IOException {
        bookZip(zip, "{\"version\": \"1\", \"book\": {\"meta\": {\"title\": \"Rivers\", \"export_date\": \"\", \"format\": \"gt\", \"rendition\": \"single\"},"
                + " \"content\": [{\"id\": \"p1.html\", \"title\": \"Springs\", \"href\": \"p1.html\"}, {\"id\": \"p2.html\", \"title\": \"Deltas\", \"href\": \"p2.html\"}]}}");
    }

    static void bookZip(File zip, String structure) throws IOException {
        ReaderFixture.zip(zip, "structure.json", structure,
                "p1.html", "<html><body><p>Every river starts at a spring.</p></body></html>",
                "p2.html", "<html><body><p>The delta splits the river.</p><script>var x = 'hidden';</script></body></html>");
    }

    /** Runs the main looper until the condition holds (background work included), at most 10 s. */
    static void await(BooleanSupplier condition) {
        ReaderFixture.await(condition);
    }

    void close() {
        System.clearProperty("lannetec.baseUrl");
        System.clearProperty("talmelin.dictionary.url");
        server.stop();
    }
}

package com.talmelin.core.managers;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talmelin.core.managers.Indexation.IndexationManager;
import com.talmelin.core.models.book.v1.BookStructure;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.BookContentMeta;
import com.talmelin.core.models.book.v2.ContentMetaObject;
import com.talmelin.core.models.store.BookStore;
import com.talmelin.core.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The books the SDK knows: their store information (added with addBook) and their installed
 * packages, one folder per book id holding structure.json, an optional metas.json (page
 * metadata by page id), the pages and store.json (the store information it was installed with).
 */
public class ContentManager {

    /** Where a list of books comes from. */
    public enum Origin {
        SHELF, STORE
    }

    private static final String TAG = "ContentManager";
    public static final String STRUCTURE_FILE = "structure.json";
    public static final String METAS_FILE = "metas.json";
    public static final String STORE_FILE = "store.json";

    private static final ContentManager instance = new ContentManager();

    private final HashMap<String, Book> books = new HashMap<>();
    private Context context;
    private File booksDir;
    private File tmpDir;
    private File avatarDir;

    public static ContentManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
        booksDir = new File(context.getFilesDir(), "books");
        tmpDir = new File(context.getCacheDir(), "downloads");
        avatarDir = new File(context.getFilesDir(), "avatars");
        booksDir.mkdirs();
    }

    public String getTmpPath() {
        return tmpDir != null ? tmpDir.getAbsolutePath() : null;
    }

    public String getAvatarPath() {
        return avatarDir != null ? avatarDir.getAbsolutePath() : null;
    }

    public String buildBookPath(String id) {
        return new File(booksDir, id).getAbsolutePath();
    }

    /**
     * Remembers a book's store information, e.g. before downloading it. A newer version (by
     * compareVersion) of an installed book is that book's update instead.
     */
    public void addBook(Book book) {
        Book installed = isInstalledBookOnDevice(book.getId()) ? getBook(book.getId()) : null;
        if (installed != null && book.compareVersion(installed) > 0) {
            installed.setUpdateAvailable(book);
        } else {
            books.put(book.getId(), book);
        }
    }

    /** The known book with this id, else the installed one, else null. */
    public Book getBook(String id) {
        Book book = books.get(id);
        if (book == null && isInstalledBookOnDevice(id)) {
            book = loadBookFromDisk(id);
            if (book != null) books.put(id, book);
        }
        return book;
    }

    public Book getBookInfos(Book book) {
        return books.get(book.getId());
    }

    public boolean isInstalledBookOnDevice(String id) {
        return id != null && booksDir != null && new File(buildBookPath(id), STRUCTURE_FILE).isFile();
    }

    public ArrayList<String> getAllInstalledBooks() {
        ArrayList<String> ids = new ArrayList<>();
        String[] names = booksDir != null ? booksDir.list() : null;
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (isInstalledBookOnDevice(name)) ids.add(name);
            }
        }
        return ids;
    }

    /** Book ids of the sample books shipped in the app's assets (folder "samples"). */
    public ArrayList<String> getSamples() {
        ArrayList<String> samples = new ArrayList<>();
        try {
            String[] names = context != null ? context.getAssets().list("samples") : null;
            if (names != null) samples.addAll(Arrays.asList(names));
        } catch (IOException e) {
            Log.e(TAG, "getSamples: " + e.getMessage());
        }
        return samples;
    }

    /** The structure of an installed book (pages, contents, page metadata), or null. */
    public Book loadBookContentStructure(String id) {
        String structureJson = FileUtils.readFile(new File(buildBookPath(id), STRUCTURE_FILE).getPath(), "UTF-8");
        if (structureJson == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            BookStructure structure = gson.fromJson(structureJson, BookStructure.class);
            BookContentMeta metas = new BookContentMeta();
            String metasJson = FileUtils.readFile(new File(buildBookPath(id), METAS_FILE).getPath(), "UTF-8");
            if (metasJson != null) {
                for (Map.Entry<String, JsonElement> entry : gson.fromJson(metasJson, JsonObject.class).entrySet()) {
                    metas.mBooksMetas.put(entry.getKey(), new ContentMetaObject(entry.getValue().toString()));
                }
            }
            Book book = new Book(structure, metas);
            book.setId(id);
            return book;
        } catch (RuntimeException e) {
            Log.e(TAG, "loadBookContentStructure " + id + ": " + e);
            return null;
        }
    }

    /** An installed book with its store information (version, title, ISBN...) when known. */
    public Book loadBookFromDisk(String id) {
        Book book = loadBookContentStructure(id);
        if (book == null) {
            return null;
        }
        String storeJson = FileUtils.readFile(new File(buildBookPath(id), STORE_FILE).getPath(), "UTF-8");
        if (storeJson != null) {
            BookStore store = new Gson().fromJson(storeJson, BookStore.class);
            book.setVersion(store.version);
            if (store.title != null) book.setTitle(store.title);
            if (store.isbn != null) book.setISBN(store.isbn);
            book.setProjectId(store.project_id);
        }
        Book known = books.get(id);
        if (known != null) {
            if (known.getTitle() != null) book.setTitle(known.getTitle());
            if (known.getISBN() != null) book.setISBN(known.getISBN());
            book.setProjectId(known.getProjectId());
        }
        book.setInstallation(true);
        book.setDownloaded(true);
        return book;
    }

    /** The known books that have an update to download. */
    public ArrayList<Book> getBookUpdatesAvailable() {
        ArrayList<Book> updatable = new ArrayList<>();
        for (Book book : books.values()) {
            if (book.getUpdateAvailable() != null) updatable.add(book);
        }
        return updatable;
    }

    public int getBookUpdatesAvailableCount() {
        return getBookUpdatesAvailable().size();
    }

    public boolean hasBookUpdatesAvailable() {
        return getBookUpdatesAvailableCount() > 0;
    }

    /** Assignments are not books of this SDK's shelf: none has an update. */
    public int getAssignmentUpdatesAvailableCount() {
        return 0;
    }

    /** Downloads the update of the user's book; it is installed as the download ends. */
    public void updateBook(String userId, String bookId) {
        Book book = getBook(bookId);
        if (book == null || book.getUpdateAvailable() == null) {
            return;
        }
        books.put(book.getUpdateAvailable().getId(), book.getUpdateAvailable());
        DownloadManager.getInstance().startDownload(book.getUpdateAvailable().getId());
    }

    /** The book of a project (project id = sharing id). */
    public Book getProject(String projectId) {
        return getBookForSharingId(projectId);
    }

    /** The installed book's content structure, null when the book is not on the device. */
    public Book loadBook(String id) {
        return isInstalledBookOnDevice(id) ? loadBookFromDisk(id) : null;
    }

    public Book getBookForSharingId(String sharingId) {
        return getBookForSharingId(sharingId, false);
    }

    /** The book whose project id is sharingId; installedOnly looks at installed books only. */
    public Book getBookForSharingId(String sharingId, boolean installedOnly) {
        if (sharingId == null) {
            return null;
        }
        for (String id : getAllInstalledBooks()) {
            Book book = getBook(id);
            if (book != null && sharingId.equals(book.getProjectId())) return book;
        }
        if (!installedOnly) {
            for (Book book : books.values()) {
                if (sharingId.equals(book.getProjectId())) return book;
            }
        }
        return null;
    }

    /** Bytes of the book to be downloaded, as the server's information gives them (0 when unknown). */
    public long getBookSize(String id) {
        Book book = getBook(id);
        return book != null ? book.getSize() : 0;
    }

    /**
     * Unpacks a downloaded book package into the book's folder, replacing any older install.
     * Returns false when the package can't be read.
     */
    public boolean installBook(String id, String zipPath) {
        File target = new File(buildBookPath(id));
        delete(target);
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = target.getCanonicalPath() + File.separator;
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the book folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "installBook " + id + ": " + e.getMessage());
            delete(target);
            return false;
        }
        Book book = books.get(id);
        if (book != null) {
            book.setDownloaded(true);
            book.setInstallation(true);
            BookStore store = new BookStore();
            store.version = book.getVersion();
            store.title = book.getTitle();
            store.isbn = book.getISBN();
            store.project_id = book.getProjectId();
            // written whole under another name first, so that a reader never sees it half written
            File written = new File(target, STORE_FILE + ".tmp");
            try (FileOutputStream os = new FileOutputStream(written)) {
                os.write(new Gson().toJson(store).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "installBook " + id + ": " + e.getMessage());
            }
            written.renameTo(new File(target, STORE_FILE));
        }
        return isInstalledBookOnDevice(id);
    }

    /** Removes an installed book, its search index, and tells listeners (BookDeleteEvent). */
    public void uninstallBookForUser(String bookId, String userId) {
        delete(new File(buildBookPath(bookId)));
        IndexationManager.getInstance().remove(bookId);
        Book book = books.get(bookId);
        if (book != null) {
            book.setInstallation(false);
            book.setDownloaded(false);
        }
        Log.d(TAG, "uninstalled " + bookId + " for user " + userId);
        EventsManager.getInstance().publishBookDeleteEvent(bookId);
        EventsManager.getInstance().publishBookChangeEvent(bookId);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /** Where the recorded answers of audio exercises are kept. */
    public String buildAudioPath(String filename) {
        return new File(new File(context.getFilesDir(), "audio"), filename).getAbsolutePath();
    }

    /** The cover image of a book: its local file when installed with one, else its store URL. */
    public String getCover(Book book) {
        if (book == null) {
            return null;
        }
        String cover = book.getCover();
        if (cover != null && !cover.startsWith("http")) {
            File file = new File(buildBookPath(book.getId()), cover);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return cover;
    }
}

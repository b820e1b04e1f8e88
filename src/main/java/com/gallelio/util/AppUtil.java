/*
 * Shared reader helpers. They format and parse the UTC timestamps the reader stores, find the
 * top-level table-of-contents entry for a spine item by comparing hrefs, keep two small reader
 * settings in one private SharedPreferences file, find the folder of the package file from
 * container.xml, and hide the soft keyboard. getTOCpos searches each entry's tree through
 * containsHref, which uses compareUrl for each href, and checkOPFInRootDirectory is built on
 * getPathOPF.
 */
package com.gallelio.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

/**
 * Reader helpers shared by the tables, adapters and screens.
 */
public class AppUtil {

    /** The stored date form, in UTC, as Migration1To2 writes it: 2024-01-31T09:00:00Z. */
    private static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A new formatter is built on each call because SimpleDateFormat keeps parse state and is not
     * thread-safe. Locale.US keeps the digits ASCII, and the UTC zone matches the literal 'Z' in
     * the pattern.
     */
    public static DateFormat getISODateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Uses UTC whatever the device's zone is, so a device in UTC+2 at 11:00 local time writes
     * "...T09:00:00Z".
     */
    public static String getISODateTimeNow() {
        return getISODateFormat().format(new Date());
    }

    private static final String PREFERENCES_NAME = "com.gallelio.util.AppUtil";
    private static final String KEY_CHAPTER_INDICATED = "chapter_indicated";
    private static final String KEY_PAGES_ACCESSED = "reader_pages_accessed";

    /**
     * Each chapter-indicator and pages-accessed read or write goes through this one private file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Index of the top-level TOC entry that holds the spine item, 0 when none does. */
    public static int getTOCpos(ArrayList<TOCReference> tocReferences, SpineReference spineReference) {
        // A null list gives 0, the same result as no match, so a caller cannot tell the first
        // entry apart from "not found".
        if (tocReferences == null) return 0;
        String href = spineReference.getResource().getHref();
        // The first top-level entry whose tree matches wins. For example, if entry 2 has a child
        // "ch5.xhtml#s1" and the spine href is "Text/ch5.xhtml", the result is 2.
        for (int i = 0; i < tocReferences.size(); i++) {
            if (containsHref(tocReferences.get(i), href)) return i;
        }
        return 0;
    }

    /**
     * Depth-first search. An entry without a resource is not matched itself, but its children are
     * still searched.
     */
    private static boolean containsHref(TOCReference reference, String href) {
        if (reference.getResource() != null && compareUrl(reference.getResource().getHref(), href)) return true;
        for (TOCReference child : reference.getChildren()) {
            if (containsHref(child, href)) return true;
        }
        return false;
    }

    public static boolean isChapterIndicated(Context context) {
        return preferences(context).getBoolean(KEY_CHAPTER_INDICATED, false);
    }

    public static void saveChapterIndicator(Context context, boolean indicated) {
        preferences(context).edit().putBoolean(KEY_CHAPTER_INDICATED, indicated).apply();
    }

    /**
     * The list is stored as one newline-joined string. An empty string is checked first because
     * "".split gives [""] rather than an empty list, and an entry that contains "\n" comes back as
     * two entries.
     */
    public static List<String> getReaderPagesAccessed(Context context) {
        String pages = preferences(context).getString(KEY_PAGES_ACCESSED, "");
        List<String> list = new ArrayList<>();
        if (!pages.isEmpty()) list.addAll(Arrays.asList(pages.split("\n")));
        return list;
    }

    public static void saveReaderPagesAccessed(Context context, List<String> pages) {
        // A null list and an empty list are both stored as "", and either reads back as an empty
        // list. apply() writes the change to disk asynchronously.
        preferences(context).edit().putString(KEY_PAGES_ACCESSED, pages == null ? "" : String.join("\n", pages)).apply();
    }

    /**
     * Whether two book hrefs name the same file, ignoring case, an anchor and a leading folder
     * that only one of them has: "content/ch1.xhtml" and "ch1.xhtml#p2" match.
     */
    public static boolean compareUrl(String first, String second) {
        // Both hrefs must be non-null. Only the part before the first '#' is kept, so "#top"
        // reduces to "".
        String a = first.split("#")[0].toLowerCase(Locale.ROOT);
        String b = second.split("#")[0].toLowerCase(Locale.ROOT);
        // The "/" prefix makes only whole path segments match. "oebps/text/ch1.xhtml" ends with
        // "/text/ch1.xhtml", but "xch1.xhtml" does not end with "/ch1.xhtml".
        return a.equals(b) || a.endsWith("/" + b) || b.endsWith("/" + a);
    }

    /** Folder of the package (OPF) file under the unzipped book, from META-INF/container.xml; "" at the root. */
    public static String getPathOPF(String rootPath, Context context) {
        try {
            Element rootFile = Jsoup.parse(new File(rootPath, "META-INF/container.xml"), "UTF-8")
                    .selectFirst("rootfile");
            // Without a rootfile element the path is "", which reads as an OPF at the book root.
            String fullPath = rootFile == null ? "" : rootFile.attr("full-path");
            int slash = fullPath.lastIndexOf('/');
            // For example, "OEBPS/content.opf" gives "OEBPS" and "content.opf" gives "".
            return slash < 0 ? "" : fullPath.substring(0, slash);
        } catch (IOException e) {
            // A missing or unreadable container.xml also gives "", so checkOPFInRootDirectory then
            // returns true.
            return "";
        }
    }

    public static boolean checkOPFInRootDirectory(String rootPath, Context context) {
        return getPathOPF(rootPath, context).isEmpty();
    }

    /** A stored ISO date in the device's short local form; the text itself when it cannot be read. */
    public static String formatDateFromISO(String isoDate) {
        if (isoDate == null) return "";
        try {
            Date date = getISODateFormat().parse(isoDate);
            // Medium date and short time in the device's locale and zone, so a stored UTC time is
            // shown in local time.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        } catch (ParseException e) {
            return isoDate;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still supplies a window token for the hide call.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

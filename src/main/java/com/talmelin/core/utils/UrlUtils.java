package com.talmelin.core.utils;

/** URL helpers. */
public class UrlUtils {

    /**
     * The page file named by a URL or path, without folders, query or anchor:
     * "file:///books/42/OEBPS/p1.html#n3" gives "p1.html".
     */
    public static String extractPageFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String page = url;
        int cut = page.indexOf('#');
        if (cut >= 0) page = page.substring(0, cut);
        cut = page.indexOf('?');
        if (cut >= 0) page = page.substring(0, cut);
        return page.substring(page.lastIndexOf('/') + 1);
    }

    /** The anchor of a URL or path with its "#" ("p1.html#n3" gives "#n3"), or "" when it has none. */
    public static String extractAnchorFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int cut = url.indexOf('#');
        return cut >= 0 ? url.substring(cut) : "";
    }
}

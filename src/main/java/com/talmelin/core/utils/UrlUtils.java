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
}

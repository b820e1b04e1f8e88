package com.talmelin.core.dictionary.wiktionary;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talmelin.core.utils.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a word's dictionary page (HTML). The dictionary host is the setting
 * "talmelin.dictionary.url", a URL pattern where %s stands for the language code.
 */
public class SimpleWikiHelper {

    public static final String DEFAULT_URL = "https://%s.wiktionary.org";
    private static String userAgent = "TalmelinReader";

    public static void prepareUserAgent(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            userAgent = context.getPackageName() + "/" + info.versionName;
        } catch (Exception e) {
            userAgent = context.getPackageName();
        }
    }

    /** The HTML page of word in the dictionary of lang; null when the word has no page. */
    public static String getPageContent(String lang, String word) throws Exception {
        String base = String.format(System.getProperty("talmelin.dictionary.url", DEFAULT_URL), lang);
        URL url = new URL(base + "/api/rest_v1/page/html/" + URLEncoder.encode(word, "UTF-8").replace("+", "%20"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            if (code >= 400) {
                throw new Exception("dictionary answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(FileUtils.readAll(in), "UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}

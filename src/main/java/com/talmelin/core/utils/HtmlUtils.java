package com.talmelin.core.utils;

import android.text.Html;
import android.text.Spanned;

/** HTML helpers: styled text for views, plain text for indexing. */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY);
    }

    /** The visible text of an HTML document, without tags, scripts or styles. */
    public static String removeHtml(String html) {
        return com.gallelio.util.HtmlUtils.removeHtml(html);
    }
}

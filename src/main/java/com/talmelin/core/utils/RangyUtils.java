package com.talmelin.core.utils;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/** Calls to the highlighting script of reader pages (GtRangy). */
public class RangyUtils {

    public static void hideHighlight(WebView webView, String id) {
        webView.evaluateJavascript("javascript:GtRangy.unlight('" + id + "')", null);
    }

    public static void showHighlight(WebView webView, Note note) {
        webView.evaluateJavascript("javascript:GtRangy.highlightMultiple(" + toJsonArray(single(note)) + ",true)", null);
    }

    /** Highlights the page selection as the note; callback gets the serialized range. */
    public static void showNote(WebView webView, Note note, ValueCallback<String> callback) {
        webView.evaluateJavascript("javascript:GtRangy.highlight('" + note.getId() + "',true,'" + ColorUtils.toStringHex(note.getColor()) + "')", callback);
    }

    /** The script's answer as plain JSON: evaluateJavascript hands strings back quoted and escaped. */
    public static String serializedDataCleaning(String result) {
        if (result == null) return "";
        String trimmed = result.trim();
        if (trimmed.startsWith("\"")) {
            try {
                Object value = new JSONTokener(trimmed).nextValue();
                return value instanceof String ? (String) value : trimmed;
            } catch (JSONException e) {
                return trimmed;
            }
        }
        return trimmed;
    }

    /** [{"id", "color", "serializedData"}, ...] for GtRangy.highlightMultiple. */
    public static String toJsonArray(ArrayList<? extends Highlight> highlights) {
        JSONArray array = new JSONArray();
        for (Highlight highlight : highlights) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", highlight.getId());
                object.put("color", ColorUtils.toStringHex(highlight.getColor()));
                object.put("serializedData", highlight.getSerializedData());
                array.put(object);
            } catch (JSONException e) {
                // skip a highlight that can't be written
            }
        }
        return array.toString();
    }

    private static ArrayList<Highlight> single(Highlight highlight) {
        ArrayList<Highlight> list = new ArrayList<>();
        list.add(highlight);
        return list;
    }
}

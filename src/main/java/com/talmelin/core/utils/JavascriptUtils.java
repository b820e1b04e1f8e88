package com.talmelin.core.utils;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;

/** Builds the scripts run in reader pages, and keeps data for pending script callbacks. */
public class JavascriptUtils {

    private static final HashMap<ValueCallback<String>, Object> valueCallbacks = new HashMap<>();

    public static String createScriptTagFromSrc(String src) {
        return "<script type=\"text/javascript\" src=\"" + src + "\"></script>";
    }

    /**
     * A call of function with a JSON argument and an optional boolean flag: withPrefix adds
     * "javascript:", and each call ends with ";".
     */
    public static String getJavascriptMethodCode(boolean withPrefix, String function, String jsonArg, boolean flag) {
        return (withPrefix ? "javascript:" : "") + function + "(" + jsonArg + "," + flag + ");";
    }

    public static String getUrlToLoadFromJavascriptCode(String code) {
        return code.startsWith("javascript:") ? code : "javascript:" + code;
    }

    public static void addValueCallback(ValueCallback<String> callback, Object params) {
        valueCallbacks.put(callback, params);
    }

    public static Object getValueCallbackParams(ValueCallback<String> callback) {
        return valueCallbacks.get(callback);
    }

    public static void removeValueCallback(ValueCallback<String> callback) {
        valueCallbacks.remove(callback);
    }

    /** Runs code in a page; the callback (may be null) gets the JSON of its result. */
    public static void executeCode(WebView webView, String code, ValueCallback<String> callback) {
        if (webView != null) {
            webView.evaluateJavascript(code, callback);
        }
    }
}

package com.talmelin.core.ui.reader;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

/** Reads, through the page script, where the elements with an id stand in a page. */
public class AnchorUtils {

    public static class AnchorPos {
        public String id;
        public double x;
        public double y;
    }

    public interface AnchorsListener {
        void onSuccess(ArrayList<AnchorPos> anchors);

        void onError();
    }

    public static void retrieveAnchorsPositions(GtWebView webView, AnchorsListener listener) {
        webView.evaluateJavascript("(function(){ return getAnchorsPositions(); })()", value -> {
            try {
                // The script returns a JSON string, which the WebView hands back quoted.
                String json = JsonParser.parseString(value).getAsString();
                listener.onSuccess(new ArrayList<>(Arrays.asList(new Gson().fromJson(json, AnchorPos[].class))));
            } catch (RuntimeException e) {
                listener.onError();
            }
        });
    }
}

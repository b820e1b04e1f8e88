package com.talmelin.core.models.userinputs;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** The page range of a highlight as the page script serializes it; text is the selected text. */
public class RangySerializedData {
    public String text;
    /** The highlight colour as "#rrggbb". */
    public String color;

    /** The parsed data; one with no text when it can't be read. */
    public static RangySerializedData fromJson(String json) {
        try {
            RangySerializedData data = new Gson().fromJson(json, RangySerializedData.class);
            return data != null ? data : new RangySerializedData();
        } catch (JsonSyntaxException e) {
            return new RangySerializedData();
        }
    }
}

package com.talmelin.core.models.book.v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.io.Serializable;

/** The metadata of a page, kept as JSON text (an array or an object). */
public class ContentMetaObject implements Serializable {

    private final String json;

    public ContentMetaObject(String json) {
        this.json = json;
    }

    /** The metadata as a JSONArray or JSONObject; an empty JSONArray when unreadable. */
    public Object getMetasJSONObject() {
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}

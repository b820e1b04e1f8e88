package com.talmelin.core.managers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translations by language code, loaded from lang_<code>.json files ({"KEY": "text"}). A key
 * missing from the current language is taken from the default one, else the key itself is shown.
 */
public class LocalizationManager {

    private static final LocalizationManager instance = new LocalizationManager();

    private final HashMap<String, HashMap<String, String>> languages = new HashMap<>();
    private String defaultLanguage;
    private String currentLanguage;

    public static LocalizationManager getInstance() {
        return instance;
    }

    /** Nothing to set up: the translations are added with addLanguage. */
    public void init(Context context) {
    }

    public void addLanguage(String code, String json) {
        HashMap<String, String> strings = new HashMap<>();
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    strings.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                Log.e("LocalizationManager", "lang_" + code + ".json: " + e.getMessage());
            }
        }
        languages.put(code, strings);
    }

    public void setDefaultLanguage(String code) {
        defaultLanguage = code;
    }

    /** A language without translations falls back to the default one. */
    public void setCurrentLanguage(String code) {
        currentLanguage = languages.containsKey(code) ? code : defaultLanguage;
    }

    /** The user can pick the app language when more than one is loaded. */
    public boolean isTranslationEnabled() {
        return languages.size() > 1;
    }

    public Locale getCurrentLocale() {
        return new Locale(getCurrentLanguage());
    }

    public String getCurrentLanguage() {
        return currentLanguage != null ? currentLanguage : defaultLanguage;
    }

    public String translateString(String key) {
        return translateString(getCurrentLanguage(), key);
    }

    /** The key's text in the given language, else in the default one, else the key. */
    public String translateString(String language, String key) {
        HashMap<String, String> current = languages.get(language);
        if (current != null && current.containsKey(key)) {
            return current.get(key);
        }
        HashMap<String, String> fallback = languages.get(defaultLanguage);
        if (fallback != null && fallback.containsKey(key)) {
            return fallback.get(key);
        }
        return key;
    }

    /** "@KEY" is translated; any other text is returned as it is. */
    public String getString(String text) {
        return text != null && text.startsWith("@") ? translateString(text.substring(1)) : text;
    }

    /** Translates the "@KEY" texts and hints of a view and of the views inside it. */
    public void localizeView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText() != null && textView.getText().toString().startsWith("@")) textView.setText(getString(textView.getText().toString()));
            if (textView.getHint() != null && textView.getHint().toString().startsWith("@")) textView.setHint(getString(textView.getHint().toString()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                localizeView(group.getChildAt(i));
            }
        }
    }
}

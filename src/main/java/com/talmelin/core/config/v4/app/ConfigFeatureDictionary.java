/*
 * A boolean feature flag for one dictionary that adds an id and the language codes where the
 * feature applies; the id drives the generic and cup checks.
 */
package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigFeatureDictionary extends ConfigValueBoolean {

    // ID of the generic dico
    public static final String GENERIC = "generic";
    public static final String CUP_UK = "";

    /* ID of the dictionary, e.g.: cup-uk */
    private final String id;

    /* List of languages where dico feature should be activated */
    private ArrayList<String> languages = new ArrayList<String>() {{
        add("en");
        add("fr");
        add("de");
        add("es");
        add("pt");
        add("ja");
    }};

    public ConfigFeatureDictionary(String id, String label, Boolean enabled) {
        super(label, enabled);
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Rebuilds the same six codes if the field has become null, so callers never get null.
     */
    public ArrayList<String> getLanguages() {
        if (this.languages == null) {
            this.languages = new ArrayList<String>() {{
                add("en");
                add("fr");
                add("de");
                add("es");
                add("pt");
                add("ja");
            }};
        }
        return this.languages;
    }

    /**
     * Case-sensitive: "CUP-UK" gives false, while isGenericDictionary lowercases first so
     * "Generic" matches; both throw on a null id.
     */
    public boolean isCupDictionary() {
        return this.id.equals("cup-uk") || this.id.equals("qa-uk");
    }

    public boolean isGenericDictionary() {
        return this.id.toLowerCase(Locale.ROOT).equals("generic");
    }
}

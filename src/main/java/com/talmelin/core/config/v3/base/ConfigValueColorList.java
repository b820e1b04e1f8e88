/*
 * Parses every element of the JSON array, in order, into an int colour with ColorUtils.parse when
 * the object is built.
 */
package com.talmelin.core.config.v3.base;

import com.google.gson.JsonArray;
import com.talmelin.core.utils.ColorUtils;

import java.util.ArrayList;

/** A list of colours, each written as for ConfigValueColor. */
public class ConfigValueColorList extends ConfigValue {

    private final ArrayList<Integer> value = new ArrayList<>();

    public ConfigValueColorList(String label, JsonArray colors) {
        super(label);
        for (int i = 0; i < colors.size(); i++) {
            // Each element must be a JSON primitive; getAsString throws on an object or a JSON
            // null, which aborts the whole list.
            value.add(ColorUtils.parse(colors.get(i).getAsString()));
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<Integer> getValue() {
        return value;
    }
}

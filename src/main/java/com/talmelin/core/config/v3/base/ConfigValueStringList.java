/*
 * A labelled list of strings. The constructor keeps the given list and getValue hands back that
 * same list, so edits through either reference show in the setting.
 */
package com.talmelin.core.config.v3.base;

import java.util.ArrayList;

/** A list of texts. */
public class ConfigValueStringList extends ConfigValue {

    private final ArrayList<String> value;

    public ConfigValueStringList(String label, ArrayList<String> value) {
        super(label);
        this.value = value;
    }

    public ArrayList<String> getValue() {
        return value;
    }
}

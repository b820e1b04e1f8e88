/*
 * A labelled list of Doubles. The constructor keeps the given list and getValue returns that same
 * list, so edits through either reference change the setting.
 */
package com.talmelin.core.config.v3.base;

import java.util.ArrayList;

/** A list of numbers. */
public class ConfigValueNumberList extends ConfigValue {

    private final ArrayList<Double> value;

    public ConfigValueNumberList(String label, ArrayList<Double> value) {
        super(label);
        this.value = value;
    }

    public ArrayList<Double> getValue() {
        return value;
    }
}

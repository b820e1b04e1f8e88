/*
 * Holds a labelled Boolean switch whose value can be changed after creation.
 */
package com.talmelin.core.config.v3.base;

/** A boolean setting (feature switch). */
public class ConfigValueBoolean extends ConfigValue {

    /**
     * Boxed, so the value can be null; callers must check before unboxing.
     */
    private Boolean value;

    public ConfigValueBoolean(String label, Boolean value) {
        super(label);
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}

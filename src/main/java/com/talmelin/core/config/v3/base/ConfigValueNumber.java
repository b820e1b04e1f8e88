/*
 * A labelled Integer setting whose value can be replaced after construction through setValue. A
 * null value stays null and is returned as is.
 */
package com.talmelin.core.config.v3.base;

/** A whole-number setting; null means unset. */
public class ConfigValueNumber extends ConfigValue {

    private Integer value;

    public ConfigValueNumber(String label, Integer value) {
        super(label);
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}

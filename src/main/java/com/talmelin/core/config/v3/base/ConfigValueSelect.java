package com.talmelin.core.config.v3.base;

/** A setting chosen among fixed options; holds the chosen option. */
public class ConfigValueSelect extends ConfigValue {

    private final String value;

    public ConfigValueSelect(String label, String value) {
        super(label);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * A labelled text setting that can be replaced through setValue. The deserializer also builds this
 * class for any requested type it does not recognise.
 */
package com.talmelin.core.config.v3.base;

/** A text setting. */
public class ConfigValueString extends ConfigValue {

    private String value;

    public ConfigValueString(String label, String value) {
        super(label);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

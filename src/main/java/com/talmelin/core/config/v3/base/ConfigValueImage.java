package com.talmelin.core.config.v3.base;

/** An image setting; holds the image name or URL. */
public class ConfigValueImage extends ConfigValue {

    private final String value;

    public ConfigValueImage(String label, String value) {
        super(label);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

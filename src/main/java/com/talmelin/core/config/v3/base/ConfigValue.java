package com.talmelin.core.config.v3.base;

import java.io.Serializable;

/**
 * A configuration value with the label the config editor shows for it. In JSON a value is given
 * either bare or as an object {"label": ..., "value": ...}.
 */
public class ConfigValue implements Serializable {

    private static final long serialVersionUID = 1;

    protected String label;

    public ConfigValue(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

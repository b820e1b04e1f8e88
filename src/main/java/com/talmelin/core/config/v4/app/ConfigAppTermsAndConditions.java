package com.talmelin.core.config.v4.app;

/** Terms and conditions: the document url and its version. */
public class ConfigAppTermsAndConditions {
    public String version;
    public String url;

    public ConfigAppTermsAndConditions() {
    }
}

package com.talmelin.core.config.v4.app;

/** A link of the app: type ("terms", "privacy", "contact"...), url and document version. */
public class ConfigAppLink {
    public String type;
    public String url;
    public String version;
}

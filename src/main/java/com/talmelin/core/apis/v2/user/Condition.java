package com.talmelin.core.apis.v2.user;

import com.google.gson.JsonObject;
import com.talmelin.core.config.v4.app.ConfigAppTermsAndConditions;

/** A terms and conditions document version and when the user accepted it (null: not accepted). */
public class Condition {
    public String version;
    public String url;
    public Long acceptedAt;

    /** The app's current terms, accepted now. */
    public Condition(ConfigAppTermsAndConditions termsAndConditions) {
        version = termsAndConditions.version;
        url = termsAndConditions.url;
        acceptedAt = System.currentTimeMillis();
    }

    /** A condition as the user API describes it: version, url, accepted_at (ms). */
    public Condition(JsonObject json) {
        version = json.has("version") && !json.get("version").isJsonNull() ? json.get("version").getAsString() : null;
        url = json.has("url") && !json.get("url").isJsonNull() ? json.get("url").getAsString() : null;
        acceptedAt = json.has("accepted_at") && !json.get("accepted_at").isJsonNull() ? json.get("accepted_at").getAsLong() : null;
    }
}

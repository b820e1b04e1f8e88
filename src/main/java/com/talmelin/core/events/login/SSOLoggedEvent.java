package com.talmelin.core.events.login;

import com.talmelin.core.apis.core.APIError;

/** The end of a sign-in through an SSO provider: its user infos, or the error (response null). */
public class SSOLoggedEvent {
    private final String id;
    private final Object response;
    private final APIError error;

    public SSOLoggedEvent(String id, Object response, APIError error) {
        this.id = id;
        this.response = response;
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public Object getResponse() {
        return response;
    }

    public APIError getError() {
        return error;
    }
}

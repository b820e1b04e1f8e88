package com.talmelin.core.apis.core;

/** A successful API call: the parsed body. */
public class APIResponse<T> {
    private final T body;

    public APIResponse(T body) {
        this.body = body;
    }

    public Object getResponse() {
        return body;
    }
}

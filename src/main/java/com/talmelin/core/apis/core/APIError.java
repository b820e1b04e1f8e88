package com.talmelin.core.apis.core;

/** A failed API call: the HTTP status (0 when no answer came) and a message. */
public class APIError {
    private final int code;
    private final String message;

    public APIError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

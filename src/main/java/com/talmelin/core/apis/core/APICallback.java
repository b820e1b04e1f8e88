package com.talmelin.core.apis.core;

/** Receives the result of an API call, on the main thread. */
public interface APICallback<T> {
    void onSuccess(APIResponse<?> response);

    void onError(APIError error);
}

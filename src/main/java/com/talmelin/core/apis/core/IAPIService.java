/*
 * Declares the requests an API version may serve; each call starts asynchronously and its result
 * reaches the caller only through the callback. The shown versions return null even from the
 * requests they override, so callers must not rely on the returned value. Only book has to be
 * written by every version.
 */
package com.talmelin.core.apis.core;

import com.talmelin.core.apis.core.book.APIBookParams;
import com.talmelin.core.apis.core.book.APIBookResponse;
import com.talmelin.core.apis.core.forgotpassword.APIForgotPasswordParams;
import com.talmelin.core.apis.core.forgotpassword.APIForgotPasswordResponse;
import com.talmelin.core.apis.core.login.APILoginParams;
import com.talmelin.core.apis.core.login.APILoginResponse;
import com.talmelin.core.apis.core.register.APIRegisterParams;
import com.talmelin.core.apis.core.register.APIRegisterResponse;
import com.talmelin.core.apis.core.store.APIStoreParams;
import com.talmelin.core.apis.core.synchronization.APISyncGetResponse;
import com.talmelin.core.apis.core.synchronization.APISyncPushParams;
import com.talmelin.core.apis.v2.generic.APIGenericParams;
import com.talmelin.core.apis.v2.statistics.APIStatisticsResponse;

/**
 * A version of the book/user API. Requests a version does not offer answer null without calling
 * the callback.
 */
public interface IAPIService {
    <R extends APIBookResponse> APIResponse<R> book(APIBookParams params, APICallback<R> callback);

    /**
     * The params and response types are bound separately, so a version may accept a subclass of
     * the params and answer with its own response subclass.
     */
    default <P extends APIForgotPasswordParams, R extends APIForgotPasswordResponse> APIResponse<R> forgotPassword(P params, APICallback<R> callback) {
        return null;
    }

    default APIResponse getGeneric(String path, APIGenericParams params, APICallback<?> callback) {
        return null;
    }

    default <R extends APIStatisticsResponse> APIResponse<R> getStatistics(String id, APICallback<R> callback) {
        return null;
    }

    default <P extends APILoginParams, R extends APILoginResponse> APIResponse<R> login(P params, APICallback<R> callback) {
        return null;
    }

    default <P extends APIRegisterParams, R extends APIRegisterResponse> APIResponse<R> register(P params, APICallback<R> callback) {
        return null;
    }

    /**
     * The shelf callback is a wildcard, so an implementation must cast it to the callback type of
     * the list it parses.
     */
    default <P extends APIStoreParams> APIResponse<?> shelf(P params, APICallback<?> callback) {
        return null;
    }

    /**
     * Both synchronization pushes take the same params and answer type; they differ only in what
     * the version sends.
     */
    default <R extends APISyncGetResponse> APIResponse<R> synchroPushUserContentInfos(APISyncPushParams params, APICallback<R> callback) {
        return null;
    }

    default <R extends APISyncGetResponse> APIResponse<R> synchroPushUserInputs(APISyncPushParams params, APICallback<R> callback) {
        return null;
    }
}

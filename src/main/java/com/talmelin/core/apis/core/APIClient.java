/*
 * Performs one HTTP request per call on a shared cached thread pool: it opens the connection, sets
 * timeouts and headers, writes an optional JSON body and reads the whole answer. It then posts
 * either a parsed APIResponse or an APIError to the main looper. Statuses of 400 and above become
 * errors whose message comes from a JSON "message" field when there is one. A 401 on a call that
 * carried an x-session header also shows the session-expired message and posts a
 * TokenExpiredEvent. Any exception thrown inside the worker's try block, such as a timeout or a
 * parse failure, becomes an APIError with code 0.
 */
package com.talmelin.core.apis.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talmelin.core.events.api.TokenExpiredEvent;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.utils.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs JSON HTTP calls of the API services on a worker thread and hands the parsed answer, or
 * the error, to the callback on the main thread.
 */
public class APIClient {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent calls do not
     * wait on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Every callback goes through this handler, so callers may update views from onSuccess and
     * onError.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /** Calls url with method; body (may be null) is sent as JSON; a null type gives a null body. */
    public static <T> void call(String method, String url, Map<String, String> headers, Object body, Type type, APICallback<T> callback) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // The call may take 15 s to connect and 30 s between reads; a timeout lands in the
                // catch below as an APIError with code 0.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Accept", "application/json");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        // Headers with a null value are skipped, so a call made with a null
                        // session sends no x-session header.
                        if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        // A String body is written unchanged, so prebuilt JSON such as "{}" is not
                        // quoted again by Gson; any other object is serialized with Gson.
                        out.write((body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                String text;
                // For error statuses the body comes from getErrorStream, which may be null; the
                // text then stays empty.
                try (InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    text = stream != null ? new String(FileUtils.readAll(stream), StandardCharsets.UTF_8) : "";
                }
                connection.disconnect();
                if (code >= 400) {
                    String message = connection.getResponseMessage();
                    try {
                        JsonObject error = gson.fromJson(text, JsonObject.class);
                        // Example: a 422 with body {"message":"Invalid email"} gives APIError(422,
                        // "Invalid email"); a non-JSON body keeps the status line's message.
                        if (error != null && error.has("message")) message = error.get("message").getAsString();
                    } catch (Exception ignored) {
                        // the body is not JSON: keep the status message
                    }
                    // Only calls that sent a session react to a 401; a call without x-session,
                    // such as a login, is just reported as an error.
                    if (code == 401 && headers != null && headers.get("x-session") != null) {
                        // The server no longer knows the user's session: the screens log out and say so.
                        UsersManager.getInstance().displayUserTokenExpiredMessage(true);
                        EventsManager.getEventBus().post(new TokenExpiredEvent());
                    }
                    deliverError(callback, new APIError(code, message));
                    return;
                }
                // A null type, or an empty body such as a 204 answer, gives a null result that is
                // still delivered through onSuccess.
                T result = (type == null || text.isEmpty()) ? null : gson.fromJson(text, type);
                mainHandler.post(() -> callback.onSuccess(new APIResponse<>(result)));
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null".
                deliverError(callback, new APIError(0, String.valueOf(e.getMessage())));
            }
        });
    }

    private static void deliverError(APICallback<?> callback, APIError error) {
        mainHandler.post(() -> callback.onError(error));
    }
}

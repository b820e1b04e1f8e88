/*
 * A process-wide queue of learning statements. track builds each statement from the verb, an
 * optional action, the current actor, the description's object and result, a copy of the default
 * properties plus the current page, and a UTC timestamp. flush posts the whole queue as one JSON
 * array. A success removes exactly the statements sent, and an error keeps them for the next
 * flush. Only one request is in flight at a time; a flush asked for meanwhile runs after it
 * settles. setEndPoint, updateDefaultProperties, setLoginInfos and addPageToContext affect only
 * statements tracked after they run.
 */
package com.talmelin.core.analytics.engines.lms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIClient;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Learning statements (actor, verb, object, result, context) queued while reading and posted in
 * one batch to the statements endpoint on flush. With no endpoint, nothing is sent.
 */
public class AnalyticsAPI {

    private static final String TAG = "AnalyticsAPI";
    private static AnalyticsAPI instance;
    /**
     * Static and shared. While it is empty, flush sends nothing and statements keep collecting in
     * the queue.
     */
    private static String endPoint = "";

    /**
     * Grows until a post succeeds, and only a success removes entries.
     */
    private final JSONArray queue = new JSONArray();
    private JSONObject defaultProperties = new JSONObject();
    private JSONObject page;
    private JSONObject actor;
    private boolean flushing;
    private boolean flushAgain;

    private AnalyticsAPI() {
    }

    public static synchronized AnalyticsAPI getInstance(Context context) {
        // The first call creates the single instance, and later calls return it.
        if (instance == null) {
            instance = new AnalyticsAPI();
        }
        return instance;
    }

    public static void setEndPoint(String url) {
        // Null is stored as "", so the isEmpty check in flush never sees null.
        endPoint = url != null ? url : "";
    }

    public void updateDefaultProperties(String appStudioId, String assignmentId, String mode, ArrayList<String> groups) {
        // Replaces the defaults rather than merging them, so keys from an earlier call, such as
        // projectId, are gone. A null groups list becomes an empty array.
        defaultProperties = new JSONObject();
        try {
            defaultProperties.put("appStudioId", appStudioId);
            defaultProperties.put("assignmentId", assignmentId);
            defaultProperties.put("mode", mode);
            defaultProperties.put("groups", new JSONArray(groups != null ? groups : new ArrayList<String>()));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void updateDefaultProperties(String appStudioId, String projectId) {
        // Also replaces the defaults, which drops assignmentId, mode and groups.
        defaultProperties = new JSONObject();
        try {
            defaultProperties.put("appStudioId", appStudioId);
            defaultProperties.put("projectId", projectId);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void addPageToContext(String pageId, int pageNumber, String isbn) {
        // Each new page is a new object, so statements already queued keep the page they were
        // tracked with.
        page = new JSONObject();
        try {
            page.put("id", pageId);
            page.put("number", pageNumber);
            page.put("isbn", isbn);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void removePageFromContext() {
        page = null;
    }

    /** The statements' actor: the logged user's login response, or nobody. */
    public void setLoginInfos(Object userInfos) {
        try {
            // The object is serialised with Gson, then parsed. If its JSON is not an object,
            // parsing throws and the actor becomes null.
            actor = userInfos != null ? new JSONObject(new Gson().toJson(userInfos)) : null;
        } catch (JSONException e) {
            actor = null;
        }
    }

    /** Queues a statement; description holds its "object" and "result". */
    public synchronized void track(String verb, String action, JSONObject description) {
        try {
            JSONObject statement = new JSONObject();
            statement.put("verb", verb);
            if (action != null) statement.put("action", action);
            if (actor != null) statement.put("actor", actor);
            // description must be non-null. A missing key gives null from opt, and putting null
            // leaves the key out of the statement.
            statement.put("object", description.opt("object"));
            statement.put("result", description.opt("result"));
            // A copy made through toString, so a later updateDefaultProperties does not change
            // queued statements, and the page is never added to the shared defaults.
            JSONObject context = new JSONObject(defaultProperties.toString());
            if (page != null) context.put("page", page);
            statement.put("context", context);
            statement.put("timestamp", DateUtils.msToISO8601DateTime(System.currentTimeMillis()));
            queue.put(statement);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /** Posts the queued statements; they are dropped once the endpoint took them. */
    public synchronized void flush() {
        if (flushing) {
            // Statements queued while a batch is in flight go out once it has settled.
            flushAgain = true;
            return;
        }
        // With no endpoint or an empty queue, nothing is sent and flushing stays false.
        if (endPoint.isEmpty() || queue.length() == 0) {
            return;
        }
        // The count is captured so that statements tracked during the request survive. For
        // example, if 3 are sent and 2 arrive meanwhile, a success removes the first 3 and leaves
        // the 2.
        final int count = queue.length();
        final String batch = queue.toString();
        flushing = true;
        APIClient.call("POST", endPoint, null, batch, null, new APICallback<Void>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                // The callback may run on another thread, so it takes the same lock as track and
                // flush.
                synchronized (AnalyticsAPI.this) {
                    for (int i = 0; i < count; i++) queue.remove(0);
                    flushing = false;
                    flushPending();
                }
            }

            @Override
            public void onError(APIError error) {
                // The queue is left intact, so the same statements go out again on the next flush.
                Log.e(TAG, "flush failed: " + error.getCode() + " " + error.getMessage());
                synchronized (AnalyticsAPI.this) {
                    flushing = false;
                    flushPending();
                }
            }
        });
    }

    private synchronized void flushPending() {
        // Re-posts only when a flush was asked for during the request. Otherwise, new statements
        // wait for the next explicit flush.
        if (flushAgain) {
            flushAgain = false;
            flush();
        }
    }
}

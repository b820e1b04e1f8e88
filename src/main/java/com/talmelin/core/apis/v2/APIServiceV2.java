/*
 * Builds the v2 endpoint URLs from the base URL and percent-encodes every path and query value.
 * Each request then goes to APIClient, with the session in an x-session header where the endpoint
 * needs it. Login, activation and account linking send no session, and Gson serializes their
 * bodies. Requests that expect no useful answer pass a null type, so their callbacks get a null
 * body on success. The nested callback classes let a caller keep the book id next to the
 * asynchronous answer.
 */
package com.talmelin.core.apis.v2;

import com.google.gson.reflect.TypeToken;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIClient;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.core.IAPIService;
import com.talmelin.core.apis.core.book.APIBookParams;
import com.talmelin.core.apis.core.book.APIBookResponse;
import com.talmelin.core.apis.core.store.APIStoreParams;
import com.talmelin.core.models.store.BookStore;
import com.talmelin.core.apis.v2.book.APIBookLinkParams;
import com.talmelin.core.apis.v2.book.APIBookResponseV2;
import com.talmelin.core.apis.core.login.APILoginParams;
import com.talmelin.core.apis.core.login.APILoginResponse;
import com.talmelin.core.apis.v2.login.APILinkToServiceBody;
import com.talmelin.core.apis.v2.login.APILoginParamsDistrib;
import com.talmelin.core.apis.v2.login.APILoginParamsLMS;
import com.talmelin.core.apis.v2.login.APILoginResponseDistrib;
import com.talmelin.core.apis.v2.login.APILoginResponseLMS;
import com.talmelin.core.apis.v2.login.APILoginResponseV2;

import com.talmelin.core.models.userinputs.UserInput;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Version 2 of the book/user API, under a base URL; calls carry the user's session. */
public class APIServiceV2 implements IAPIService {

    /** Callback of a book request, remembering the book it is for. */
    public abstract static class APIBookCallback implements APICallback<APIBookResponseV2> {
        protected final String mBookId;

        public APIBookCallback(String bookId) {
            mBookId = bookId;
        }
    }

    /** Callback of a download-link request, remembering the book it is for. */
    public abstract static class APIDownloadLinkCallback implements APICallback<APIBookResponseV2> {
        /**
         * The book id is kept here because the answer body carries only the link and cannot tell
         * which book it was for.
         */
        protected final String mBookId;

        public APIDownloadLinkCallback(String bookId) {
            mBookId = bookId;
        }
    }

    private final String baseUrl;

    public APIServiceV2(String baseUrl) {
        // Normalizing the trailing slash lets each path below be appended as "v2/...": a base
        // ending in "/api" and one ending in "/api/" give the same URLs.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    private static Map<String, String> session(String session) {
        // A null session becomes a null header value, which APIClient skips, so the request goes
        // out without a session and a 401 triggers no token-expired handling.
        return Collections.singletonMap("x-session", session);
    }

    @Override
    public <R extends APIBookResponse> APIResponse<R> book(APIBookParams params, APICallback<R> callback) {
        APIClient.call("GET", baseUrl + "v2/books/" + encode(params.apiId) + "/link", session(params.session), null, APIBookResponseV2.class, callback);
        return null;
    }

    /** Credentials login; the answer's type follows the params' (LMS, distributor, else editor). */
    @Override
    public <P extends APILoginParams, R extends APILoginResponse> APIResponse<R> login(P params, APICallback<R> callback) {
        // LMS is tested first because APILoginParamsLMS extends APILoginParamsDistrib; in the
        // other order an LMS login would be parsed as a distributor answer.
        Class<?> type = params instanceof APILoginParamsLMS ? APILoginResponseLMS.class
                : params instanceof APILoginParamsDistrib ? APILoginResponseDistrib.class : APILoginResponseV2.class;
        // The params object itself is the JSON body, so its public field names, such as
        // workspace_id and app_id, are the keys sent.
        APIClient.call("POST", baseUrl + "v2/login", null, params, type, callback);
        return null;
    }

    /** Sends the account activation email again. */
    public void resendActivationCode(String appStudioId, String workspaceId, String email, String lang, APICallback<Void> callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("app_id", appStudioId);
        body.put("workspace_id", workspaceId);
        body.put("email", email);
        body.put("lang", lang);
        // With a null type no body is parsed; success only tells the caller that the server
        // accepted the request.
        APIClient.call("POST", baseUrl + "v2/users/activation", null, body, null, callback);
    }

    /** Links the existing account of these credentials to this app's service. */
    public void linkToService(String email, String password, APICallback<Void> callback) {
        APIClient.call("POST", baseUrl + "v2/users/link", null, new APILinkToServiceBody(email, password), null, callback);
    }

    public void getDownloadLink(APIBookLinkParams params, APIDownloadLinkCallback callback) {
        // Example: content "a b", version "2" and type "epub" give
        // v2/contents/a+b/link?version=2&type=epub; a null value becomes an empty parameter.
        APIClient.call("GET", baseUrl + "v2/contents/" + encode(params.contentId) + "/link?version=" + encode(params.version) + "&type=" + encode(params.bookType),
                session(params.session), null, APIBookResponseV2.class, callback);
    }

    /** The user's books (list of BookStore). */
    @Override
    public <P extends APIStoreParams> APIResponse<?> shelf(P params, APICallback<?> callback) {
        // The TypeToken keeps List<BookStore> after erasure, so Gson builds BookStore items rather
        // than maps; the cast only changes the wildcard callback's compile-time type.
        APIClient.call("GET", baseUrl + "v2/users/" + encode(params.userId) + "/books", session(params.session), null,
                new TypeToken<List<BookStore>>() {}.getType(), (APICallback<List<BookStore>>) callback);
        return null;
    }

    public void getFilters(String appStudioId, String token, APICallback<APIFiltersResponse> callback) {
        APIClient.call("GET", baseUrl + "v2/apps/" + encode(appStudioId) + "/filters", session(token), null, APIFiltersResponse.class, callback);
    }

    public void getUserInfos(String token, String userId, APICallback<APILoginResponseV2> callback) {
        APIClient.call("GET", baseUrl + "v2/users/" + encode(userId), session(token), null, APILoginResponseV2.class, callback);
    }

    /** Sends the user's changed inputs (bookmarks, highlights, notes). */
    public void pushUserInputs(String token, String userId, List<? extends UserInput> inputs, APICallback<Void> callback) {
        // Gson writes the list as a JSON array; a null list sends no body, since APIClient writes
        // only non-null bodies.
        APIClient.call("POST", baseUrl + "v2/users/" + encode(userId) + "/inputs", session(token), inputs, null, callback);
    }

    public void logout(String token, APICallback<Void> callback) {
        // The "{}" string is written unchanged, so the POST carries an empty JSON object.
        APIClient.call("POST", baseUrl + "v2/logout", session(token), "{}", null, callback);
    }

    public static String encode(String value) {
        try {
            // Null gives "" so the text "null" never lands in a URL; if encoding throws, the raw
            // value is used unencoded.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}

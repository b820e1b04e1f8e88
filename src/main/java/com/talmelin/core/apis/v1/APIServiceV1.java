package com.talmelin.core.apis.v1;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIClient;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.core.IAPIService;
import com.talmelin.core.apis.core.book.APIBookParams;
import com.talmelin.core.apis.core.book.APIBookResponse;
import com.talmelin.core.apis.v1.book.APIBookResponseV1;

import java.util.Collections;

/** Version 1 of the book API: books are asked for with the user's API token. */
public class APIServiceV1 implements IAPIService {

    /** Callback of a book request, remembering the book it is for. */
    public abstract static class APIBookCallback implements APICallback<APIBookResponseV1> {
        protected final String mBookId;

        public APIBookCallback(String bookId) {
            mBookId = bookId;
        }
    }

    private final String baseUrl;

    public APIServiceV1(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public <R extends APIBookResponse> APIResponse<R> book(APIBookParams params, APICallback<R> callback) {
        APIClient.call("GET", baseUrl + "v1/books/" + params.apiId + "/link", Collections.singletonMap("x-api-token", params.session), null, APIBookResponseV1.class, callback);
        return null;
    }
}

package com.talmelin.lannetec.api;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIClient;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.lannetec.LannetecManager;
import com.talmelin.lannetec.api.bookinfos.BookInfosResponse;

import java.util.Collections;

/** The app's book-information API, on LannetecManager's base URL, authenticated by its SSO key. */
public class APIServiceLannetec {

    private static final APIServiceLannetec instance = new APIServiceLannetec();

    public static APIServiceLannetec getInstance() {
        return instance;
    }

    /** Book information (and the key's user) for an ISBN or a book id. */
    public void getBookInfos(String isbn, APICallback<BookInfosResponse> callback) {
        String baseUrl = LannetecManager.getInstance().getBaseUrl();
        String url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + "v2/bookinfos/" + APIServiceV2.encode(isbn);
        APIClient.call("GET", url, Collections.singletonMap("x-sso-key", LannetecManager.getInstance().getSSOKey()), null, BookInfosResponse.class, callback);
    }
}

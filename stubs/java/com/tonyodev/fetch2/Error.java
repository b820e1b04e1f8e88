// Stand-in for the Fetch download library (com.tonyodev.fetch2, not served by the registry here):
// only the members the SDK calls. Downloads really run over HTTP and write their files.
package com.tonyodev.fetch2;

/** Why a download failed, with the server's answer when there was one. */
public class Error {

    /** The HTTP answer of a failed request. */
    public static class HttpResponse {
        private final String errorResponse;

        public HttpResponse(String errorResponse) {
            this.errorResponse = errorResponse;
        }

        public String getErrorResponse() {
            return errorResponse;
        }
    }

    private final String message;
    private final HttpResponse httpResponse;

    public Error(String message, HttpResponse httpResponse) {
        this.message = message;
        this.httpResponse = httpResponse;
    }

    public String getMessage() {
        return message;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }
}

/*
 * GraphQL client built on Apollo for OpenID Connect sign-in, kept as a single instance reached
 * through getInstance. init must run before connectWithOpenID, because connectWithOpenID
 * dereferences the ApolloClient that init creates; isInitialized lets callers check this. init
 * routes every request through HeadersInterceptor, which stamps the client name and version on it.
 * connectWithOpenID copies the authorization code, scope, nonce, code verifier and redirect URI
 * from an OpenId, together with the configured app studio id, into a ConnectWithOidcMutation. It
 * sends the mutation asynchronously and reports the outcome through an APICallback.
 */
package com.talmelin.core.apis.v3;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.core.IAPIService;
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
import com.talmelin.core.apis.graphql.ConnectWithOidcMutation;
import com.talmelin.core.apis.graphql.type.OidcCallbackChecks;
import com.talmelin.core.apis.graphql.type.OidcCallbackParams;
import com.talmelin.core.apis.v2.generic.APIGenericParams;
import com.talmelin.core.apis.v2.statistics.APIStatisticsResponse;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.sso.openid.OpenId;
import com.talmelin.core.utils.ApplicationUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressWarnings("ALL")
public class APIServiceV3 implements IAPIService {

    // region Members

    private static APIServiceV3 mInstance;
    /**
     * Null until init runs, and replaced on each later init call, so requests after a re-init go
     * to the newest endpoint.
     */
    private ApolloClient        mApolloClient;

    //endregion Members

    //region Getter/Setter

    public static APIServiceV3 getInstance() {
        // The instance is created lazily on the first call, without locking; every later call
        // returns that same object.
        if (mInstance == null) {
            mInstance = new APIServiceV3();
        }
        return mInstance;
    }

    //endregion Getter/Setter

    //region Method

    public void connectWithOpenID(OpenId iOpenId, final APICallback<ConnectWithOidcMutation.ConnectWithOidc> iCallbackAPI)
    {
        // The callback params carry what the authorization server returned (code and scope), and
        // the checks carry the client-side values (nonce and code verifier) the server verifies
        // against.
        OidcCallbackParams params = OidcCallbackParams.builder()
                .code(iOpenId.getCode())
                .scope(iOpenId.getScope())
                .build();
        OidcCallbackChecks checks = OidcCallbackChecks.builder()
                .nonce(iOpenId.getNonce())
                .code_verifier(iOpenId.getCodeVerifier())
                .build();
        // The first argument is an Input marked as not defined, so Apollo leaves that variable out
        // of the request instead of sending the empty string.
        ConnectWithOidcMutation        connectWithOidc     = new ConnectWithOidcMutation(
                    new Input<>("", false),
                    ConfigManager.getInstance().getConfigApp().appStudio_id,
                iOpenId.getRedirectUri(),
                    params,
                    checks
                );
        // enqueue returns at once; the result arrives later in one of the two methods below. Both
        // do nothing when no callback was given.
        this.mApolloClient.mutate(connectWithOidc).enqueue(new ApolloCall.Callback<ConnectWithOidcMutation.Data>() {
            @Override
            public void onFailure(ApolloException iException) {
                if (iCallbackAPI != null)
                {
                    // Transport and parsing failures are reported with error code 0 and the
                    // exception's message.
                    iCallbackAPI.onError(new APIError(0, iException.getMessage()));
                }
            }

            @Override
            public void onResponse(Response<ConnectWithOidcMutation.Data> iResponse) {
                if (iCallbackAPI != null)
                {
                    // A response can arrive yet still carry GraphQL errors; only the first error's
                    // message is passed on, again with code 0. Otherwise the connectWithOidc
                    // payload is wrapped in an APIResponse.
                    if (iResponse.hasErrors())
                        iCallbackAPI.onError(new APIError(0, iResponse.getErrors().get(0).getMessage()));
                    else
                        iCallbackAPI.onSuccess(new APIResponse<>(iResponse.getData().connectWithOidc()));
                }
            }
        });
    }

    public void init(String iEndpoint)
    {
        this.mApolloClient = ApolloClient.builder()
            .serverUrl(iEndpoint)
            .okHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new HeadersInterceptor())
                .build())
            .build();
    }

    public boolean isInitialized()
    {
        return (this.mApolloClient != null);
    }

    @Override
    public <R extends APIBookResponse> APIResponse<R> book(APIBookParams iParams, APICallback<R> iCallbackAPI) {
        return null;
    }

    @Override
    public <P extends APIForgotPasswordParams, R extends APIForgotPasswordResponse> APIResponse<R> forgotPassword(P iParams, APICallback<R> iCallbackAPI) {
        return null;
    }

    @Override
    public APIResponse getGeneric(String iString, APIGenericParams iGet, APICallback<?> iGetAPI) {
        return null;
    }

    @Override
    public <R extends APIStatisticsResponse> APIResponse<R> getStatistics(String iString, APICallback<R> iGetAPI) {
        return null;
    }

    @Override
    public <P extends APILoginParams, R extends APILoginResponse> APIResponse<R> login(P iParams, APICallback<R> iCallbackAPI) {
        return null;
    }

    @Override
    public <P extends APIRegisterParams, R extends APIRegisterResponse> APIResponse<R> register(P iParams, APICallback<R> iCallbackAPI) {
        return null;
    }

    @Override
    public <P extends APIStoreParams> APIResponse<?> shelf(P iParams, APICallback<?> iCallbackAPI) {
        return null;
    }

    @Override
    public <R extends APISyncGetResponse> APIResponse<R> synchroPushUserContentInfos(APISyncPushParams iParams, APICallback<R> iCallbackAPI) {
        return null;
    }

    @Override
    public <R extends APISyncGetResponse> APIResponse<R> synchroPushUserInputs(APISyncPushParams iParams, APICallback<R> iCallbackAPI) {
        return null;
    }

    //endregion Method

    //region InnerClass

    public class HeadersInterceptor implements Interceptor
    {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // addHeader appends rather than replaces, so a header already on the request is kept
            // alongside these. The version code is sent as a decimal string, e.g. 120 becomes
            // "120".
            Request new_request = request.newBuilder()
                .addHeader("x-gt-client-name", "android-legacy-proxy")
                .addHeader("x-gt-client-version", Integer.toString(ApplicationUtils.getVersionCode()))
                .build();

            return chain.proceed(new_request);
        }
    }

    //endregion InnerClass
}

/*
 * Drives an OpenID Connect login from an Android activity through the AppAuth library. A Builder
 * collects the client id, issuer endpoint and redirect URI, and the instance keeps that Builder
 * and reads it at each call. fetchConfiguration must succeed first: it sets serviceConfiguration
 * and replaces the AuthState held by AuthStateManager, which the other calls rely on. The
 * authorization and end-session screens run as activity results. The caller feeds the returned
 * Intent to updateAfterAuthorization, then calls tokenRequest and passes its response to
 * updateAfterTokenResponse. fetchUserInfos gets fresh tokens, queries the userinfo endpoint on a
 * background thread and caches the JSON that the user-info getters read.
 */
package com.talmelin.core.sso.openid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talmelin.core.utils.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenId {

	/**
	 * Callbacks for fetchConfiguration; onError also fires at once when the issuer endpoint is
	 * blank.
	 */
	public interface IConfigListener{
		public void onError();
		public void onSuccess();
	}
	
	/**
	 * onSuccess receives the raw userinfo response body, which has already been cached by the time
	 * it is called.
	 */
	public interface IUserInfosListener{
		public void onError();
		public void onSuccess(String userInfosJsonStr);
	}
	
	/**
	 * Nothing is validated here. Because OpenId keeps this object and reads it at call time,
	 * setters called after build still change its behaviour.
	 */
	public static class Builder {
		private String clientId;
		/**
		 * Used only in log tags for configuration fetching.
		 */
		private String id;
		private String issuerEndpoint;
		private String redirectUri;
		
		public OpenId build(Context context) {
			return new OpenId(this, context);
		}
		
		public String getClientId() {
			return clientId;
		}
		
		public String getId() {
			return id;
		}
		
		public String getIssuerEndpoint() {
			return issuerEndpoint;
		}
		
		public String getRedirectUri() {
			return redirectUri;
		}
		
		public Builder setClientId(String clientId) {
			this.clientId = clientId;
			return this;
		}
		
		public Builder setId(String id) {
			this.id = id;
			return this;
		}
		
		public Builder setIssuerEndpoint(String issuerEndpoint) {
			this.issuerEndpoint = issuerEndpoint;
			return this;
		}
		
		public Builder setRedirectUri(String redirectUri) {
			this.redirectUri = redirectUri;
			return this;
		}
		
	}

	/**
	 * Single-threaded executor, so userinfo requests run one at a time and off the callback
	 * thread.
	 */
	private AuthorizationService authorizationService;
	private AuthStateManager authStateManager;
	private Builder builder;
	private String nonce;
	/**
	 * Stays null until a configuration fetch succeeds; fetchUserInfos reports an error while it is
	 * null.
	 */
	private AuthorizationServiceConfiguration serviceConfiguration;
	private ExecutorService executor;
	/**
	 * Atomic because the executor thread writes it while other threads read it.
	 */
	private final AtomicReference<JSONObject> userInfo = new AtomicReference<>();

	/**
	 * Builds a code-flow request that forces a fresh login with prompt=login. Its scope is the
	 * client id plus openid, so client "app" asks for "app openid". The result arrives in the
	 * activity's onActivityResult and must be passed to updateAfterAuthorization.
	 */
	public void authorizationRequest(Activity activity, int requestCode) {
		AuthorizationRequest authorizationRequest = new AuthorizationRequest.Builder(serviceConfiguration, builder.getClientId(), "code", Uri.parse(builder.getRedirectUri())).setPrompt("login").setNonce(UUID.randomUUID().toString()).setScope(builder.getClientId() + " openid").build();
		// The nonce actually sent is kept so that getNonce returns it.
		nonce = authorizationRequest.nonce;
		Log.d("SSO", "Uri: " + authorizationRequest.toUri().toString());
		Intent authIntent = authorizationService.getAuthorizationRequestIntent(authorizationRequest);
		activity.startActivityForResult(authIntent, requestCode);
	}
	
	/**
	 * Returns false when the provider's logout screen was launched, so the caller waits for the
	 * activity result. Returns true when there is no end-session endpoint and the state was only
	 * cleared locally.
	 */
	public boolean endSession(Activity activity, int requestCode) {
		AuthState currentState = AuthStateManager.getInstance(activity).getCurrent();
		AuthorizationServiceConfiguration config = currentState.getAuthorizationServiceConfiguration();
		final Uri endSessionEndpoint = config != null ? config.endSessionEndpoint : null;
		if (endSessionEndpoint != null) {
			final EndSessionRequest endSessionRequest = new EndSessionRequest.Builder(config)
					.setIdTokenHint(currentState.getIdToken())
					.setPostLogoutRedirectUri(Uri.parse(builder.getRedirectUri()))
					.build();
			final Intent endSessionIntent = authorizationService
					.getEndSessionRequestIntent(endSessionRequest);
			activity.startActivityForResult(endSessionIntent, requestCode);
			return false;
		} else {
			resetAuthState();
			return true;
		}
	}

	public void fetchConfiguration(final IConfigListener listener) {
		if(!StringUtils.isBlank(builder.getIssuerEndpoint())) {
			// A URL that already contains the discovery path is fetched as is. Anything else is
			// treated as an issuer base, to which AppAuth appends the well-known path.
			if(builder.getIssuerEndpoint().lastIndexOf(".well-known/openid-configuration") != -1) {
				AuthorizationServiceConfiguration.fetchFromUrl(Uri.parse(builder.getIssuerEndpoint()), (configuration, ex) -> {
					onUrlConfigurationFetched(listener, configuration, ex);
				});
			} else {
				AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(builder.getIssuerEndpoint()), (configuration, ex) -> {
					onIssuerConfigurationFetched(listener, configuration, ex);
				});
			}
		} else if(listener != null) {
			listener.onError();
		}
	}
	
	/**
	 * performActionWithFreshTokens refreshes an expired access token before calling the action, or
	 * passes the failure through ex.
	 */
	public void fetchUserInfos(final IUserInfosListener listener) {
		if (serviceConfiguration == null) {
			if(listener != null) {
				listener.onError();
			}
			return;
		}
		AuthState.AuthStateAction authStateAction = new AuthState.AuthStateAction() {
			@Override
			public void execute(String accessToken, String idToken,
								AuthorizationException ex) {
				onFreshTokens(listener, accessToken, idToken, ex);
			}
		};
		authStateManager.getCurrent().performActionWithFreshTokens(authorizationService, authStateAction);
	}
	
	/**
	 * Needs a prior authorization response, for example after isAuthorizationRequestSuccessfull
	 * returns true; this also holds for getCodeVerifier.
	 */
	public String getCode() {
		return authStateManager.getCurrent().getLastAuthorizationResponse().authorizationCode;
	}
	
	public String getCodeVerifier() {
		return authStateManager.getCurrent().getLastAuthorizationResponse().request.codeVerifier;
	}
	
	public String getIdToken() {
		return authStateManager.getCurrent().getIdToken();
	}

	public String getNonce() {
		return nonce;
	}
	
	public String getRedirectUri() {
		return builder.getRedirectUri();
	}
	
	public String getRefreshToken() {
		return authStateManager.getCurrent().getRefreshToken();
	}
	
	public String getScope() {
		return authStateManager.getCurrent().getScope();
	}
	
	public String getUserInfos(){
		// Returns an empty string when no user info has been cached yet.
		if(userInfo.get() == null) return "";
		return userInfo.get().toString();
	}
	
	public boolean isAuthorizationRequestSuccessfull() {
		// True only when a response was recorded and no authorization error accompanies it.
		return authStateManager.getCurrent().getLastAuthorizationResponse() != null && authStateManager.getCurrent().getAuthorizationException() == null;
	}
	
	public boolean isAuthorized() {
		return authStateManager.getCurrent().isAuthorized();
	}
	
	public void setUserInfos(String userInfoStr) {
		try {
			// Invalid JSON leaves the previously cached value in place.
			userInfo.set(new JSONObject(userInfoStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exchanges the code from the last authorization response. A missing response or an
	 * unsupported client authentication method is reported as UNAUTHORIZED_CLIENT without any
	 * network call.
	 */
	public void tokenRequest(AuthorizationService.TokenResponseCallback tokenResponseCallback) {
		if (tokenResponseCallback == null) {
			// Nobody to report the result to
			return;
		}
		AuthorizationResponse authResponse = authStateManager.getCurrent().getLastAuthorizationResponse();
		if (authResponse == null) {
			tokenResponseCallback.onTokenRequestCompleted(null, AuthorizationException.TokenRequestErrors.UNAUTHORIZED_CLIENT);
			return;
		}
		TokenRequest tokenRequest = authResponse.createTokenExchangeRequest();
		ClientAuthentication clientAuthentication = null;
		try {
			clientAuthentication = authStateManager.getCurrent().getClientAuthentication();
			authorizationService.performTokenRequest(tokenRequest, clientAuthentication, tokenResponseCallback);
		} catch (ClientAuthentication.UnsupportedAuthenticationMethod exception) {
			tokenResponseCallback.onTokenRequestCompleted(null, AuthorizationException.TokenRequestErrors.UNAUTHORIZED_CLIENT);
		}
	}
	
	public void updateAfterAuthorization(Intent data) {
		// For a given result Intent, normally only one of the response and the exception is
		// non-null; the state manager records whichever is present.
		AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(data);
		AuthorizationException authorizationException = AuthorizationException.fromIntent(data);
		authStateManager.updateAfterAuthorization(authorizationResponse, authorizationException);
	}

	public void updateAfterTokenResponse(TokenResponse tokenResponse, AuthorizationException exception) {
		authStateManager.updateAfterTokenResponse(tokenResponse, exception);
	}
	
	/**
	 * Private, so instances come only from Builder.build; context seeds both the AppAuth service
	 * and the shared state manager.
	 */
	private OpenId(Builder builder, Context context) {
		super();
		this.builder = builder;
		
		authorizationService = new AuthorizationService(context, new AppAuthConfiguration.Builder().setConnectionBuilder(DefaultConnectionBuilder.INSTANCE).build());
		authStateManager = AuthStateManager.getInstance(context);
		executor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Returns an empty string when nothing is cached or the key is absent.
	 */
	public String getUserInfo(String param) {
		if(userInfo.get() != null) {
			try {
				return userInfo.get().getString(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Success replaces the whole AuthState, discarding any tokens held under the previous
	 * configuration.
	 */
	private void onConfigurationFetched(IConfigListener listener, AuthorizationServiceConfiguration config, AuthorizationException ex) {
		if (ex != null) {
			Log.e("SSO " + builder.getId(), "Fetch configuration: FAILED!");
			if(listener != null) {
				listener.onError();
			}
		} else {
			Log.e("SSO " + builder.getId(), "Fetch configuration: SUCCESS!");
			serviceConfiguration = config;
			
			authStateManager.replace(new AuthState(config));
			
			if(listener != null) {
				listener.onSuccess();
			}
		}
	}

	private void onIssuerConfigurationFetched(IConfigListener listener, AuthorizationServiceConfiguration config, AuthorizationException ex) {
		onConfigurationFetched(listener, config, ex);
	}

	private void onUrlConfigurationFetched(IConfigListener listener, AuthorizationServiceConfiguration config, AuthorizationException ex) {
		onConfigurationFetched(listener, config, ex);
	}
	
	/**
	 * Keeps the service configuration and any client registration but drops the tokens and the
	 * authorization results.
	 */
	private void resetAuthState() {
		AuthState currentState = authStateManager.getCurrent();
		AuthState clearedState = new AuthState(currentState.getAuthorizationServiceConfiguration());
		if (currentState.getLastRegistrationResponse() != null) {
			clearedState.update(currentState.getLastRegistrationResponse());
		}
		authStateManager.replace(clearedState);
	}
	
	/**
	 * Runs on the executor thread because it does blocking network I/O. The endpoint exists only
	 * when the configuration came from a discovery document.
	 */
	private void requestUserInfo(String accessToken, IUserInfosListener listener) {
		final Uri userInfoEndpoint = serviceConfiguration.discoveryDoc != null
				? serviceConfiguration.discoveryDoc.getUserinfoEndpoint() : null;
		if (userInfoEndpoint == null) {
			if(listener != null) {
				listener.onError();
			}
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = DefaultConnectionBuilder.INSTANCE
					.openConnection(userInfoEndpoint);
			conn.setRequestProperty("Authorization", "Bearer " + accessToken);
			// Redirects are not followed, so the bearer token is sent only to the discovered
			// endpoint.
			conn.setInstanceFollowRedirects(false);

			String response;
			try (BufferedSource source = Okio.buffer(Okio.source(conn.getInputStream()))) {
				response = source.readString(Charset.forName("UTF-8"));
			}
			// Cached before the listener runs, so getUserInfos inside onSuccess already sees the
			// new data. A non-JSON body goes to the JSONException branch and leaves the cache
			// unchanged.
			userInfo.set(new JSONObject(response));
			if(listener != null) {
				listener.onSuccess(response);
			}
		} catch (IOException ioEx) {
			Log.e("SSO", "Network error when querying userinfo endpoint", ioEx);
			if(listener != null) {
				listener.onError();
			}
		} catch (JSONException jsonEx) {
			Log.e("SSO", "Failed to parse userinfo response");
			if(listener != null) {
				listener.onError();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void onFreshTokens(IUserInfosListener listener, String accessToken,
							   String idToken, AuthorizationException ex) {
		if (ex != null) {
			Log.e("SSO", "Failed to obtain fresh tokens", ex);
			if(listener != null) {
				listener.onError();
			}
			return;
		}
		// The listener is therefore invoked on the executor thread, not the thread that delivered
		// the tokens.
		executor.submit(() -> requestUserInfo(accessToken, listener));
	}
}

/*
 * Keeps one AuthState in memory and stores it as JSON under the key "state" in a private
 * preferences file. getCurrent loads it once, on first use. replace writes it back to the file.
 * Each update method takes the current state, lets AppAuth fold the response or error into it,
 * then saves it through replace. All instance methods are synchronized on the single instance.
 */
package com.talmelin.core.sso.openid;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/** The OpenID authorization state, kept in shared preferences. */
public class AuthStateManager {

    private static AuthStateManager instance;
    private final SharedPreferences prefs;
    private AuthState current;

    private AuthStateManager(Context context) {
        prefs = context.getSharedPreferences("AuthState", Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the singleton doesn't hold on to an activity.
            instance = new AuthStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized AuthState getCurrent() {
        if (current == null) {
            String json = prefs.getString("state", null);
            try {
                // If no JSON is stored, or the JSON fails to parse, the state is a fresh empty
                // AuthState. It isn't saved until replace is called.
                current = json != null ? AuthState.jsonDeserialize(json) : new AuthState();
            } catch (JSONException e) {
                current = new AuthState();
            }
        }
        return current;
    }

    public synchronized AuthState replace(AuthState state) {
        current = state;
        // apply() writes in the background. current is already updated, so later reads in this
        // process see the new state at once.
        prefs.edit().putString("state", state.jsonSerializeString()).apply();
        return state;
    }

    public synchronized AuthState updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        return replace(state);
    }

    public synchronized AuthState updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        return replace(state);
    }
}

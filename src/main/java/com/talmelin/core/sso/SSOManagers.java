/*
 * createInstanceFromConfig rebuilds a static map from provider id to an SSOManager that wraps each
 * config entry. getSSOByName looks a provider up in that map. Each wrapper derives its protocol
 * flags from the config's protocol string, ignoring case. It builds its protocol client on the
 * first getProtocolManager call and keeps it for later calls.
 */
package com.talmelin.core.sso;

import android.content.Context;

import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.config.v4.app.ConfigAppSSO;
import com.talmelin.core.events.login.SSOLoggedEvent;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.sso.openid.OpenId;
import com.talmelin.core.sso.saml.ISaml;
import com.talmelin.core.sso.openid.ISSOManagerOpenID;
import com.talmelin.core.sso.openid.ITokenRequestListener;

import java.util.HashMap;

/**
 * The SSO providers of the app config, by id. OpenID and SAML sign-in can't run here: the OpenID
 * token request always fails, and a SAML login answers an error.
 */
public class SSOManagers {

    /**
     * Static and shared by all callers; each createInstanceFromConfig call replaces its whole
     * content.
     */
    private static final HashMap<String, ISSOManager> managers = new HashMap<>();

    /** An SSO provider of the config. */
    static class SSOManager implements ISSOManager, ISSOManagerOpenID {
        private final ConfigAppSSO sso;
        private final Context context;
        /**
         * Built on the first request and then cached; it stays null for "gt" and for any unknown
         * protocol.
         */
        private Object protocolManager;

        SSOManager(Context context, ConfigAppSSO sso) {
            this.context = context;
            this.sso = sso;
        }

        @Override
        public String getLabel() {
            return sso.label;
        }

        @Override
        public boolean isGt() {
            return "gt".equalsIgnoreCase(sso.protocol);
        }

        @Override
        public boolean isSaml() {
            return "saml".equalsIgnoreCase(sso.protocol);
        }

        @Override
        public Object getProtocolManager() {
            // At most one branch can match, because the protocol string is compared with two
            // different values. For example, the protocol "OpenID" matches isOpenID() because
            // equalsIgnoreCase is used.
            if (protocolManager == null && isOpenID()) {
                protocolManager = new OpenId.Builder().setId(sso.id).setClientId(sso.clientId)
                        .setIssuerEndpoint(sso.issuerUrl).setRedirectUri(sso.redirectUri).build(context);
            } else if (protocolManager == null && isSaml()) {
                // The SAML client is a lambda that ignores the credentials. It posts an
                // SSOLoggedEvent with a null second argument and an APIError with code 0.
                protocolManager = (ISaml) (email, password) -> EventsManager.getEventBus()
                        .post(new SSOLoggedEvent(sso.id, null, new APIError(0, "SAML sign-in is not available")));
            }
            return protocolManager;
        }

        @Override
        public String getId() {
            return sso.id;
        }

        @Override
        public boolean isOpenID() {
            return "openid".equalsIgnoreCase(sso.protocol);
        }

        @Override
        public void tokenRequest(ITokenRequestListener tokenRequestListener) {
            // Reports failure with code 0 on the caller's thread; this method never calls
            // onResponse.
            tokenRequestListener.onFailure(0, "OpenID sign-in is not available");
        }
    }

    public static void createInstanceFromConfig(Context context, ConfigApp config) {
        // Clearing first drops providers that are missing from the new config. Entries that share
        // an id overwrite each other, so the last one wins.
        managers.clear();
        for (ConfigAppSSO sso : config.getSSOList()) {
            managers.put(sso.id, new SSOManager(context, sso));
        }
    }

    public static ISSOManager getSSOByName(String name) {
        // A null name gives null, even if a config entry had a null id. An unknown name also gives
        // null.
        return name != null ? managers.get(name) : null;
    }
}

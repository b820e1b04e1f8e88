package com.talmelin.core.sso;

import android.content.Context;

import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.config.v4.app.ConfigAppSSO;
import com.talmelin.core.sso.openid.ISSOManagerOpenID;
import com.talmelin.core.sso.openid.ITokenRequestListener;

import java.util.HashMap;

/**
 * The SSO providers of the app config, by id. OpenID sign-in can't run here: its token request
 * always fails.
 */
public class SSOManagers {

    private static final HashMap<String, ISSOManager> managers = new HashMap<>();

    /** An SSO provider of the config. */
    static class SSOManager implements ISSOManager, ISSOManagerOpenID {
        private final ConfigAppSSO sso;

        SSOManager(ConfigAppSSO sso) {
            this.sso = sso;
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
            tokenRequestListener.onFailure(0, "OpenID sign-in is not available");
        }
    }

    public static void createInstanceFromConfig(Context context, ConfigApp config) {
        managers.clear();
        for (ConfigAppSSO sso : config.getSSOList()) {
            managers.put(sso.id, new SSOManager(sso));
        }
    }

    public static ISSOManager getSSOByName(String name) {
        return name != null ? managers.get(name) : null;
    }
}

/*
 * Contract for asking an implementation to run a token request, passing it a listener.
 */
package com.talmelin.core.sso.openid;

public interface ISSOManagerOpenID {
    void tokenRequest(ITokenRequestListener tokenRequestListener);
}

package com.talmelin.core.sso.openid;

/** Receives the result of an OpenID token request. */
public interface ITokenRequestListener {
    void onResponse(Object response);

    void onFailure(int code, String message);
}

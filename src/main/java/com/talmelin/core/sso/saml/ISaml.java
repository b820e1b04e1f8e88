package com.talmelin.core.sso.saml;

/** A SAML provider's sign-in with credentials; its result is posted as an SSOLoggedEvent. */
public interface ISaml {
    void login(String email, String password);
}

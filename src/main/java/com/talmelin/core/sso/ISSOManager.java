package com.talmelin.core.sso;

/** A single sign-on provider of the app. */
public interface ISSOManager {
    String getId();

    boolean isOpenID();
}

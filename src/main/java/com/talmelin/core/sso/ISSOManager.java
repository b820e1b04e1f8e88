package com.talmelin.core.sso;

/** A single sign-on provider of the app. */
public interface ISSOManager {
    String getId();

    String getLabel();

    /** The app's own credentials sign-in. */
    boolean isGt();

    boolean isSaml();

    boolean isOpenID();

    /** The protocol's client: an OpenId, or an ISaml. */
    Object getProtocolManager();
}

package com.talmelin.core.events.login;

/** A user logged out. */
public class LogoutEvent {
    public final String userId;

    public LogoutEvent(String userId) {
        this.userId = userId;
    }
}

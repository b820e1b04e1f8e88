/*
 * Carries the id, display name and auto flag of a user who has just logged in, as
 * EventsManager.publishLoginEvent posts it.
 */
package com.talmelin.core.events.login;

/** A user logged in. */
public class LoginEvent {
    public final String userId;
    public final String displayName;
    public final boolean auto;

    public LoginEvent(String userId, String displayName, boolean auto) {
        this.userId = userId;
        this.displayName = displayName;
        this.auto = auto;
    }
}

package com.talmelin.core.ui.userprofile.events;

/** The logged user's profile (name, avatar...) was saved. */
public class UserProfileUpdateEvent {
}

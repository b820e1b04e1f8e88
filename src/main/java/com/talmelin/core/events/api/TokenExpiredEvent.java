package com.talmelin.core.events.api;

/** The API refused the user's token. */
public class TokenExpiredEvent {
}

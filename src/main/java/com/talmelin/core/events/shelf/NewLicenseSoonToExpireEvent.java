package com.talmelin.core.events.shelf;

/** A licence of one of the user's books ends soon. */
public class NewLicenseSoonToExpireEvent {
}

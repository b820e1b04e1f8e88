package com.talmelin.core.events.app;

/** New terms and conditions may need the user's validation. */
public class TermsAndConditionsEvent {
}

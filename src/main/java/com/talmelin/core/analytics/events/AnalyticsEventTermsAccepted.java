package com.talmelin.core.analytics.events;

/** The user accepted the terms and conditions. */
public class AnalyticsEventTermsAccepted {
}

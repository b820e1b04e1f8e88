package com.talmelin.core.analytics.events;

/** A user registered. */
public class AnalyticsEventRegister {
}

package com.talmelin.core.analytics.events;

/** A password reset was asked for. */
public class AnalyticsEventForgotPassword {
}

package com.talmelin.core.apis.v2.user;

/** The terms and conditions version a user accepted, and when. */
public class AcceptedCondition {
    public String version;
    public Long date;
}

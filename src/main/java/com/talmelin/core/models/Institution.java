package com.talmelin.core.models;

import com.talmelin.core.apis.v2.user.AcceptedCondition;

import java.util.ArrayList;

/** A school the user belongs to, with the user's role and session there. */
public class Institution {
    public String id;
    public String role;
    public String session;
    public ArrayList<String> groups = new ArrayList<>();
    public AcceptedCondition lastTCVersionAccepted;

    public Institution() {
    }

    public AcceptedCondition getLastTCVersionAccepted() {
        return lastTCVersionAccepted;
    }

    public String getSession() {
        return session;
    }
}

package com.talmelin.core.apis.v2.user;

import java.util.ArrayList;

/** An app the user has access to, its session and its terms and conditions. */
public class App {
    public String id;
    public String type;
    public String session;
    public ArrayList<Condition> conditions = new ArrayList<>();

    public App() {
    }

    public App setId(String id) {
        this.id = id;
        return this;
    }

    public App setType(String type) {
        this.type = type;
        return this;
    }

    public App setSession(String session) {
        this.session = session;
        return this;
    }

    /** The terms version the user accepted last in this app; null when none was accepted. */
    public AcceptedCondition getLastTCVersionAccepted() {
        Condition last = null;
        if (conditions != null) {
            for (Condition condition : conditions) {
                if (condition.acceptedAt != null && (last == null || condition.acceptedAt > last.acceptedAt)) last = condition;
            }
        }
        if (last == null) {
            return null;
        }
        AcceptedCondition accepted = new AcceptedCondition();
        accepted.version = last.version;
        accepted.date = last.acceptedAt;
        return accepted;
    }
}

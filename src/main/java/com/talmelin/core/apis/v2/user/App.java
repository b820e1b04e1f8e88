package com.talmelin.core.apis.v2.user;

import java.util.ArrayList;

/** An app the user has access to, its session and terms acceptances. */
public class App {
    public String id;
    public String type;
    public String session;
    public ArrayList<Object> conditions = new ArrayList<>();
    public AcceptedCondition lastTCVersionAccepted;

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

    public AcceptedCondition getLastTCVersionAccepted() {
        return lastTCVersionAccepted;
    }
}

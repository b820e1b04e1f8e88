package com.talmelin.core.apis.v2.login;

import com.talmelin.core.apis.core.login.APILoginResponse;

/** A user logged in through a distributor. */
public class APILoginResponseDistrib extends APILoginResponse {
    public String id;

    public String getId() {
        return id;
    }
}

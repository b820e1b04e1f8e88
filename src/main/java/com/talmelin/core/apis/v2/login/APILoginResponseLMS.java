package com.talmelin.core.apis.v2.login;

import com.talmelin.core.apis.core.login.APILoginResponse;

/** A user logged in through a school (LMS); the first institution is the current one. */
public class APILoginResponseLMS extends APILoginResponse {
    public String id;

    public String getInstitutionId() {
        return getInstitution() != null ? getInstitution().id : null;
    }

    public String getInstitutionSession() {
        return getInstitution() != null ? getInstitution().getSession() : null;
    }
}

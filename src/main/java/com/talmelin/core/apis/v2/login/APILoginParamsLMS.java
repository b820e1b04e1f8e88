package com.talmelin.core.apis.v2.login;

/** Credentials of a login to a school's app (LMS); the answer is an APILoginResponseLMS. */
public class APILoginParamsLMS extends APILoginParamsDistrib {

    public APILoginParamsLMS(String workspaceId, String appStudioId, String email, String password, String device) {
        super(workspaceId, appStudioId, email, password, device);
    }
}

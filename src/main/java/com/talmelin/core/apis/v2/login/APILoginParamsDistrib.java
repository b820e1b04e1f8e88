package com.talmelin.core.apis.v2.login;

import com.talmelin.core.apis.core.login.APILoginParams;

/** Credentials of a login to a distributor's app (workspace); the answer is an APILoginResponseDistrib. */
public class APILoginParamsDistrib extends APILoginParams {
    public String workspace_id;
    public String app_id;
    public String email;
    public String password;
    public String device;

    public APILoginParamsDistrib(String workspaceId, String appStudioId, String email, String password, String device) {
        this.workspace_id = workspaceId;
        this.app_id = appStudioId;
        this.email = email;
        this.password = password;
        this.device = device;
    }
}

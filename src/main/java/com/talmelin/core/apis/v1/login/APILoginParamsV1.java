package com.talmelin.core.apis.v1.login;

import com.talmelin.core.apis.core.login.APILoginParams;

/** Credentials of an API v1 login, with the editor and the device's UUID. */
public class APILoginParamsV1 extends APILoginParams {
    public Integer editor;
    public String email;
    public String password;
    public String uuid;
    public String device;

    public APILoginParamsV1(Integer editor, String email, String password, String uuid, String device) {
        this.editor = editor;
        this.email = email;
        this.password = password;
        this.uuid = uuid;
        this.device = device;
    }
}

package com.talmelin.core.apis.v2.login;

import com.talmelin.core.apis.core.login.APILoginParams;

/** Credentials of an API v2 login for an editor's app; the answer is an APILoginResponseV2. */
public class APILoginParamsV2 extends APILoginParams {
    public Integer editor;
    public String email;
    public String password;
    public String device;

    public APILoginParamsV2(Integer editor, String email, String password, String device) {
        this.editor = editor;
        this.email = email;
        this.password = password;
        this.device = device;
    }
}

/*
 * Holds the user fields that a v2 login or a user-info request returns; Gson fills them by their
 * exact JSON names, so snake_case names must stay as they are.
 */
package com.talmelin.core.apis.v2.login;

import com.talmelin.core.apis.core.login.APILoginResponse;

/** A user logged in through API v2. */
public class APILoginResponseV2 extends APILoginResponse {
    public Integer id;
    public String new_id;
    public String token;
    public String firstname;
    public String lastname;
    public String username;
    public String editor_id;
    public String institution_id;
    public String avatar;
    public String watermark;
    public int role;

    public APILoginResponseV2() {
    }
}

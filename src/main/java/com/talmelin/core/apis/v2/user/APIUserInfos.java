package com.talmelin.core.apis.v2.user;

/** A user as the user API describes it. */
public class APIUserInfos {
    public String id;
    public String identity;
    public String email;
    public String avatar;
    public String institution_id;
    public String watermark;
}

package com.talmelin.core.apis.v1.login;

/** A user logged in through API v1. */
public class APILoginResponseV1 {
    public Integer id;
    public String token;
    public String firstname;
    public String lastname;
    public String username;
}

package com.talmelin.core.apis.core.login;

/** Parameters of a login request. */
public class APILoginParams {
}

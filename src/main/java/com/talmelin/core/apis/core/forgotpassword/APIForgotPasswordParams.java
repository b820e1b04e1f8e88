package com.talmelin.core.apis.core.forgotpassword;

/** Parameters of a password reset request. */
public class APIForgotPasswordParams {
}

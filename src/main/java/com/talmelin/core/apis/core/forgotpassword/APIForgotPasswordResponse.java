package com.talmelin.core.apis.core.forgotpassword;

/** Answer to a password reset request. */
public class APIForgotPasswordResponse {
}

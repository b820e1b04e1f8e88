package com.talmelin.core.apis.core.register;

/** Answer to a registration request. */
public class APIRegisterResponse {
}

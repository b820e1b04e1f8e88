package com.talmelin.core.apis.core.register;

/** Parameters of a registration request. */
public class APIRegisterParams {
}

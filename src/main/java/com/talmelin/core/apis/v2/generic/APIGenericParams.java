package com.talmelin.core.apis.v2.generic;

/** Parameters of a generic API request. */
public class APIGenericParams {
}

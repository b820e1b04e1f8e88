package com.talmelin.core.apis.core;

/** Base of the API response models. */
public class APIBase {
}

package com.talmelin.core.apis.core.store;

/** Parameters of a shelf/store request. */
public class APIStoreParams {
}

package com.talmelin.core.apis.core.synchronization;

/** Answer to a synchronization push. */
public class APISyncGetResponse {
}

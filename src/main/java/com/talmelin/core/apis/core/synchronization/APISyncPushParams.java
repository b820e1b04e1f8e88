package com.talmelin.core.apis.core.synchronization;

/** Parameters of a synchronization push. */
public class APISyncPushParams {
}

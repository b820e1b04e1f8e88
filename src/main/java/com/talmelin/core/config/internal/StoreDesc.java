package com.talmelin.core.config.internal;

/** Store settings of the internal config. */
public class StoreDesc extends ShelfStoreDesc {
    public StoreDesc() {
    }
}

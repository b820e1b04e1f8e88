package com.talmelin.core.config.internal;

/** Shelf settings of the internal config. */
public class ShelfDesc extends ShelfStoreDesc {
    public ShelfDesc() {
    }
}

package com.talmelin.core.models.store;

/** A content of a store book. */
public class ContentStore {
    public String id;
}

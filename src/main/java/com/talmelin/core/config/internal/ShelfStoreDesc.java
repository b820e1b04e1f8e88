package com.talmelin.core.config.internal;

import java.util.ArrayList;

/** Shelf or store settings of the internal config: the filters offered there. */
public class ShelfStoreDesc {
    public ArrayList<String> filters = new ArrayList<>();
}

/*
 * Small helpers for integer collections and nullable JSON arrays.
 */
package com.gallelio.util.ext

import org.json.JSONArray

fun Collection<Int>.getNearestSmallerItem(item: Int): Int? {
    if (this.isEmpty()) {
        return null
    }
    var result = 0
    for (eachItem in this) {
        if (item <= eachItem) {
            continue
        }
        // Keeps the closest item strictly below the given one, e.g. {3, 7, 10} with 8 gives 7.
        // Since result starts at 0, it stays 0 when no item beats 0.
        if ((item - eachItem) < (item - result)) {
            result = eachItem
        }
    }
    return result
}

fun JSONArray?.isNullOrEmpty(): Boolean =
    this == null || this.length() == 0

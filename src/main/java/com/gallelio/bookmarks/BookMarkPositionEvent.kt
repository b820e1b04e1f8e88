/*
 * Immutable event carrying one element id; equality comes from the data class.
 */
package com.gallelio.bookmarks

data class BookMarkPositionEvent(val elementId: String)

package com.gallelio.model

/**
 * Asks the page showing the highlight with this id to scroll to it.
 */
data class HighlightPositionEvent(val highlightId: String?)

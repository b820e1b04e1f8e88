package com.gallelio.bookmarks

/**
 * POJO to represent a event to mark that current page is bookmarked or unbookmarked.
 */
data class BookmarkPressedEvent(val isMarked: Boolean)

/*
 * Analytics event made of an action name and string data, with the category defaulting to Reader.
 */
package com.gallelio.analytics

data class FolioAnalyticsEvent(
    val action: String,
    val data: Map<String, String>,
    val category: String = ReaderEvents.READER_CATEGORY,
)

/*
 * Reading-position record for a book, serialized through Gson under the snake-case keys; both
 * positions default to zero.
 */
package com.gallelio.model

import com.google.gson.annotations.SerializedName

data class BookState(
    @SerializedName("book_title")
    val title: String?,
    @SerializedName("view_pager_position")
    val viewPagerPosition: Int = 0,
    @SerializedName("webView_scroll_position")
    val webViewScrollPosition: Int = 0
)

package com.gallelio.activity.result.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.gallelio.bookmarks.BookMark
import com.gallelio.model.Highlight
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ContentHighlightActivityOutputData(
    val type: String? = null,
    val selectedTOCHref: String? = null,
    val tocPageNumberSelected: String? = null,
    val highlightItem: Highlight? = null,
    val bookmarkItem: BookMark? = null,
) : Parcelable

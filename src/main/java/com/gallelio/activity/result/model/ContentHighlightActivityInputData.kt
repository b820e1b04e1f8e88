package com.gallelio.activity.result.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field has a default, and tocPosition falls back to 0.
 */
@Parcelize
data class ContentHighlightActivityInputData(
    val bookTitle: String? = null,
    val bookFilePath: String? = null,
    val bookIsbn: String? = null,
    val tocPosition: Int = 0,
    val selectedChapterPosition: String? = null,
) : Parcelable

/*
 * A Parcelable result from the highlight screen: a type string, the selected TOC href and page
 * number, and an optional highlight or bookmark. Three strings are written first, then the two
 * nested parcelables, and CREATOR reads them back in that order.
 */
package com.gallelio.activity.result.model

import android.os.Parcel
import android.os.Parcelable
import com.gallelio.bookmarks.BookMark
import com.gallelio.model.Highlight

data class ContentHighlightActivityOutputData(
    val type: String? = null,
    val selectedTOCHref: String? = null,
    val tocPageNumberSelected: String? = null,
    val highlightItem: Highlight? = null,
    val bookmarkItem: BookMark? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(selectedTOCHref)
        out.writeString(tocPageNumberSelected)
        // writeParcelable accepts null, so a missing highlight or bookmark reads back as null.
        out.writeParcelable(highlightItem, flags)
        out.writeParcelable(bookmarkItem, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentHighlightActivityOutputData> {
            override fun createFromParcel(parcel: Parcel) = ContentHighlightActivityOutputData(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readParcelable(Highlight::class.java.classLoader),
                parcel.readParcelable(BookMark::class.java.classLoader),
            )

            override fun newArray(size: Int): Array<ContentHighlightActivityOutputData?> = arrayOfNulls(size)
        }
    }
}

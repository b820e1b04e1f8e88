/*
 * A Parcelable holder for the data the highlight screen is launched with: book title, path, ISBN,
 * TOC position and selected chapter. writeToParcel and CREATOR are written by hand and must stay
 * in step, because a Parcel stores no field names.
 */
package com.gallelio.activity.result.model

import android.os.Parcel
import android.os.Parcelable

data class ContentHighlightActivityInputData(
    val bookTitle: String? = null,
    val bookFilePath: String? = null,
    val bookIsbn: String? = null,
    val tocPosition: Int = 0,
    val selectedChapterPosition: String? = null,
) : Parcelable {

    /**
     * The write order here is the order in which createFromParcel reads the fields. A new field
     * must go in the same place in both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bookTitle)
        out.writeString(bookFilePath)
        out.writeString(bookIsbn)
        out.writeInt(tocPosition)
        out.writeString(selectedChapterPosition)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentHighlightActivityInputData> {
            override fun createFromParcel(parcel: Parcel) = ContentHighlightActivityInputData(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString()
            )

            override fun newArray(size: Int): Array<ContentHighlightActivityInputData?> = arrayOfNulls(size)
        }
    }
}

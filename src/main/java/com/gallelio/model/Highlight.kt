/*
 * Holds one highlight as HighlightTable stores it and passes it between components as a
 * Parcelable. writeToParcel and CREATOR must handle the ten fields in the same order and with the
 * same types, so a new field has to be added to both together.
 */
package com.gallelio.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A highlight (with its optional note) in a book, as HighlightTable stores it. The string form is
 * its JSON, which is what the host app receives.
 */
data class Highlight(
    var id: String? = null,
    var bookId: String? = null,
    var content: String = "",
    var creationDate: String? = null,
    var isDeleted: Boolean = false,
    var lastModifiedDate: String? = null,
    var note: String? = null,
    var page: Int = 0,
    var serializedRange: String? = null,
    var type: String? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Highlight> = object : Parcelable.Creator<Highlight> {

            override fun createFromParcel(parcel: Parcel): Highlight {
                // Reads the fields in constructor order. A null content read back becomes the
                // empty string, matching the non-null property.
                return Highlight(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString() ?: "",
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<Highlight?> = arrayOfNulls(size)
        }
    }

    /**
     * Java-style accessors named getIsDeleted and setIsDeleted, in addition to the Kotlin
     * property's own isDeleted and setDeleted.
     */
    fun getIsDeleted(): Boolean = isDeleted

    fun setIsDeleted(deleted: Boolean) {
        isDeleted = deleted
    }

    override fun toString(): String = Gson().toJson(this)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(bookId)
        out.writeString(content)
        out.writeString(creationDate)
        // The boolean is written as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (isDeleted) 1 else 0)
        out.writeString(lastModifiedDate)
        out.writeString(note)
        out.writeInt(page)
        out.writeString(serializedRange)
        out.writeString(type)
    }
}

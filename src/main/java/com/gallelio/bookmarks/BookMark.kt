/*
 * Bookmark record that Android can parcel, plus a helper that turns a bookmark id into an element
 * id. writeToParcel and CREATOR must handle the fields in the same order, so a field added to one
 * needs the matching read or write in the other.
 */
package com.gallelio.bookmarks

import android.os.Parcel
import android.os.Parcelable

data class BookMark(
    var id: String? = "",
    var bookId: String? = null,
    var creationDate: String? = null,
    var isDeleted: Boolean = false,
    var lastModifiedDate: String? = null,
    var metadataPageNumber: Int = 0,
    var page: Int = 0,
    var snippet: String? = null,
) : Parcelable {

    companion object {
        /**
         * Returns the element id for the element having the given bookmark id. Basically removes the last
         * 5 underscores and everything after them.
         *
         * @param id bookmark id as indicate by [id]
         * @return element id
         */
        fun getElementId(id: String): String {
            // For example, "chap2_____7" finds the separator at 5 and returns "chap2". A missing
            // separator (-1) or one at index 0 returns the id unchanged.
            val index = id.lastIndexOf("_____")
            return if (index > 0) id.substring(0, index) else id
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BookMark> = object : Parcelable.Creator<BookMark> {

            override fun createFromParcel(parcel: Parcel): BookMark {
                // Reads in exactly the order writeToParcel writes: four strings and ints
                // interleaved, with isDeleted stored as 0 or 1.
                return BookMark(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<BookMark?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Gives Java callers the names getIsDeleted and setIsDeleted, alongside Kotlin's generated
     * isDeleted() and setDeleted() for the same property.
     */
    fun getIsDeleted(): Boolean {
        return isDeleted
    }

    fun setIsDeleted(deleted: Boolean) {
        isDeleted = deleted
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(bookId)
        out.writeString(creationDate)
        out.writeInt(if (isDeleted) 1 else 0)
        out.writeString(lastModifiedDate)
        out.writeInt(metadataPageNumber)
        out.writeInt(page)
        out.writeString(snippet)
    }
}

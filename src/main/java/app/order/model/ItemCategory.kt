/*
 * Carries a notification row across a Parcel: writeToParcel lays the five values down in a fixed
 * order, and CREATOR reads them back in that same order to rebuild an equal ItemCategory.
 */
package app.order.model

import android.os.Parcel
import android.os.Parcelable

/** A notification as listed and handed to its details screen. */
data class ItemCategory(
    val id: Long,
    val title: String?,
    val message: String?,
    val datetime: Long,
    val isRead: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeLong(datetime)
        // The Boolean goes out as an Int, 1 for read and 0 for unread; createFromParcel turns any
        // nonzero Int back into true.
        parcel.writeInt(if (isRead) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemCategory> {
            // Reads must follow the write order exactly (Long, String, String, Long, Int), or
            // values land in the wrong fields.
            override fun createFromParcel(parcel: Parcel) = ItemCategory(
                parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readLong(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ItemCategory>(size)
        }
    }
}

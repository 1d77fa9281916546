/*
 * Passes a store between screens as a Parcel: writeToParcel writes the six fields in declaration
 * order, and CREATOR reads them back in that same order into a new StoreItem.
 */
package app.order.model

import android.os.Parcel
import android.os.Parcelable

/** A store as listed and shown in its details dialog. */
data class StoreItem(
    @JvmField val name: String?,
    @JvmField val category: String?,
    @JvmField val categoryId: Long,
    @JvmField val phoneNumber: String?,
    @JvmField val website: String?,
    @JvmField val description: String?
) : Parcelable {
    /** Same as [phoneNumber]. */
    val phone: String? get() = phoneNumber

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(category)
        // categoryId is the only non-String value, written as a Long between the second and third
        // strings; readLong sits at the same position in createFromParcel, so both sides must
        // change together if a field is added.
        parcel.writeLong(categoryId)
        parcel.writeString(phoneNumber)
        parcel.writeString(website)
        parcel.writeString(description)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreItem> {
            override fun createFromParcel(parcel: Parcel) = StoreItem(
                parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<StoreItem>(size)
        }
    }
}

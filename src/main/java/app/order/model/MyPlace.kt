/*
 * Moves a saved place between screens through a Parcel: writeToParcel writes the seven values in
 * declaration order, and CREATOR's createFromParcel reads them back in that same order into a new
 * MyPlace.
 */
package app.order.model

import android.os.Parcel
import android.os.Parcelable

/** A saved place of the user, as listed and handed to the edit screen; [type] is an AddressType. */
data class MyPlace(
    @JvmField val id: Long,
    @JvmField val type: Int,
    @JvmField val placeId: String?,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val name: String?,
    @JvmField val address: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(placeId)
        // Latitude is written before longitude, and the two readDouble calls in createFromParcel
        // depend on that order; if they were swapped, a place would come back with its coordinates
        // transposed.
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(name)
        parcel.writeString(address)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyPlace> {
            override fun createFromParcel(parcel: Parcel) = MyPlace(
                parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readDouble(),
                parcel.readDouble(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<MyPlace>(size)
        }
    }
}

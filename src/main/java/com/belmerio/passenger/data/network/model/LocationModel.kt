/*
 * A location as plain data: Gson maps each field by its SerializedName key, and writeToParcel with
 * CREATOR carries the same six mutable values between screens in one fixed order.
 */
package com.belmerio.passenger.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A point of a ride or a saved address: sent in order bodies, read from order replies and handed
 * between screens as a Parcelable.
 */
data class LocationModel(
    @field:SerializedName("id") var id: Long,
    @field:SerializedName("placeId") var placeId: String?,
    @field:SerializedName("latitude") var latitude: Double,
    @field:SerializedName("longitude") var longitude: Double,
    @field:SerializedName("name") var name: String?,
    @field:SerializedName("address") var address: String?
) : Parcelable {

    /**
     * The Parcel holds no field names, only positions: id, placeId, latitude, longitude, name,
     * address; createFromParcel must read them in exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(placeId)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(name)
        parcel.writeString(address)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationModel> {
            // A null placeId, name or address survives the round trip, since writeString and
            // readString both carry null.
            override fun createFromParcel(parcel: Parcel) = LocationModel(
                parcel.readLong(), parcel.readString(), parcel.readDouble(), parcel.readDouble(),
                parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<LocationModel>(size)
        }
    }
}
